package message;

import java.util.Map;

/**
 * Supplies the header map of a message being built (StreamDataSource type 10).
 */
public interface HeaderProvider {
    Map getHeaders();
}

package parsing;

// Input that a parsing.Handler reads from.
public interface ParseInput {
}

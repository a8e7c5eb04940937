package dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

// Dialog button that hands the text typed in an EditText to an action.
public final class TextInputClickListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final Function1<String, ?> action;

    public TextInputClickListener(EditText input, Function1<String, ?> action) {
        this.input = input;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.invoke(input.getText().toString());
    }
}

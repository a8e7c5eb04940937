/*
 * A two-argument fold step used with foldIn. INSTANCE builds the text for
 * CombinedModifier.toString; a mode-1 instance is what ModifierUtils.materialize uses to rebuild a
 * chain.
 */
package ui.layout;

import functions.Function2;
import internal.FunctionBase;
import node.Element;

public final class ElementStringJoiner extends FunctionBase implements Function2 {
    public static final ElementStringJoiner INSTANCE = new ElementStringJoiner(2, 0);
    // 0 joins the elements into a string, any other value chains them with then
    public final int mode;

    public ElementStringJoiner(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        switch (mode) {
            case 0:
                {
                    String text = (String) acc;
                    Element item = (Element) element;
                    // The first element is written alone so no leading comma appears: folding a
                    // and then b gives "a" and then "a, b".
                    return text.length() == 0 ? item.toString() : text + ", " + item;
                }
            default:
                return ((ModifierElement) acc).then((Element) element);
        }
    }
}

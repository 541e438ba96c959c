/*
 * A module with a fixed title from the string table, whose wrapFrame puts each parent frame inside
 * a new WrappedFrame.
 */
package unnamed;

public class WindowFactoryModule extends ModuleBase {
    public WindowFactoryModule(AnnotationStore store) {
        super(store, Strings.get(-903340569));
    }

    public BaseFrame2 wrapFrame(BaseFrame2 parent) {
        return new WrappedFrame(parent);
    }
}

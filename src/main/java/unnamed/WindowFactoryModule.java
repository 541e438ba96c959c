package unnamed;

public class WindowFactoryModule extends ModuleBase {
    public WindowFactoryModule(AnnotationStore notes) {
        super(notes, Strings.get(-903340569));
    }

    public BaseFrame2 wrapFrame(BaseFrame2 parent) {
        return new WrappedFrame(parent);
    }
}

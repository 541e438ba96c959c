package unnamed;

public class OptionsDialog$8 implements Callback {
    private final OptionsDialog dialog;

    public OptionsDialog$8(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void handle(ListenerKey event) {
        dialog.select((Document) event.second);
    }
}

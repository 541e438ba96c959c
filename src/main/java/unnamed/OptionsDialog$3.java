package unnamed;

public class OptionsDialog$3 implements Callback {
    private final OptionsDialog dialog;

    public OptionsDialog$3(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void handle(ListenerKey event) {
        OptionsDialog.apply(dialog, (GameKey)event.first, (Document)event.second, event.code == 1);
    }
}

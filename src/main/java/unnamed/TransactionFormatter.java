package unnamed;

import java.util.Date;

/** Formats {@link Document} entries as text. */
public class TransactionFormatter extends ItemMenu {
    /** Constructs a new <code>TransactionFormatter</code>. */
    public TransactionFormatter(AnnotationStore notes) {
        super(notes);
    }

    public String getLabel(Document doc) {
        return doc.getType() == GameTypes.PAIRS ?
            Strings.format(
                -809883783,
                new Object[] {
                    doc.get(Column.FIRST_PLAYER).name,
                    doc.get(Column.FIRST_PARTNER).name,
                    doc.get(Column.SECOND_PLAYER).name,
                    doc.get(Column.SECOND_PARTNER).name,
                    new Date(doc.time)
                }
            ) : Strings.format(
                -809883784,
                new Object[] {
                    doc.get(Column.FIRST_PLAYER).name, doc.get(Column.SECOND_PLAYER).name,
                    new Date(doc.time)
                }
            );
    }
}

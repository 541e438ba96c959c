/*
 * Builds a one-line label for a document. PAIRS documents name both players and both partners;
 * other documents name the two players. In both cases the document's time comes last.
 */
package unnamed;

import java.util.Date;

/** Formats {@link Document} entries as text. */
public class TransactionFormatter extends ItemMenu {
    /** Constructs a new <code>TransactionFormatter</code>. */
    public TransactionFormatter(AnnotationStore store) {
        super(store);
    }

    public String getLabel(Document doc) {
        // The document's type picks the format id; doc.time is passed to new Date, so it is read
        // as milliseconds since the epoch.
        return doc.getType() == GameTypes.PAIRS ?
            Strings.format(
                -809883783,
                new Object[] {
                    doc.get(Column.PLAYER_A).name,
                    doc.get(Column.PARTNER_A).name,
                    doc.get(Column.PLAYER_B).name,
                    doc.get(Column.PARTNER_B).name,
                    new Date(doc.time)
                }
            ) : Strings.format(
                -809883784,
                new Object[] {
                    doc.get(Column.PLAYER_A).name, doc.get(Column.PLAYER_B).name,
                    new Date(doc.time)
                }
            );
    }
}

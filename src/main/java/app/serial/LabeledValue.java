package app.serial;

// A value whose string form is its label.
public abstract class LabeledValue extends ValueBase {
    public static final LabelCompanion Companion = new LabelCompanion();

    public abstract String label();

    /**
     * String form is exactly label(); subclasses change output only by overriding label().
     */
    @Override
    public String toString() {
        return label();
    }
}

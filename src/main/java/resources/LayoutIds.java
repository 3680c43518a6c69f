package resources;

/** Layout resource ids the code reads through this holder (set from the app's R). */
public final class LayoutIds {
    public static int fragment_calculator = R.layout.fragment_calculator;
    public static int fragment_calculator_input_amount = R.layout.fragment_calculator_input_amount;
}

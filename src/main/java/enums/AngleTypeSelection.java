package enums;

/**
 * Which part of an angle was touched: one of its three points or one of its two sides.
 */
public enum AngleTypeSelection {
    None,
    Point1,
    Point2,
    Point3,
    /**
     * The two sides are named by the points they join.
     */
    STATE_TOUCH_LINE_ONE_TWO,
    STATE_TOUCH_LINE_TWO_THREE
}

package com.bosch.diy.plr.enums;

/**
 * Mode codes are grouped: 0x1001 to 0x1008 are edit modes, and 0x2001 to 0x2005 are view aids.
 */
public enum PlanActionMode {

    None(0),
    Select(4097),
    Draw(4098),
    Measure(4099),
    CrossHair(4100),
    Background(8193),
    Magnifier(8194),
    Navigator(8195),
    Preview(8196),
    Rectangle(4101),
    Angle(4102),
    Note(4103),
    StickyNotes(4104),
    ThumbNail(8197);

    private int value;

    PlanActionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes map to None instead of throwing.
     */
    public static PlanActionMode fromValue(int value) {
        for (PlanActionMode mode : PlanActionMode.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return PlanActionMode.None;
    }
}

package com.bosch.diy.plr.sketch.model;

import static org.junit.Assert.*;

import com.bosch.diy.plr.sketch.model.note.TextNote;
import com.bosch.diy.plr.util.CGPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Geometry rules of the plan's shapes that hit tests and labels rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchModelTest {

    @Test
    public void rectangleCentreIsTheMiddleOfItsCorners() {
        Rectangle rect = new Rectangle(new Point(0, 0), new Point(300, 0), new Point(300, 200), new Point(0, 200), true);
        // The centre is the mean of the corners: (0 + 300) / 2 = 150 and (0 + 200) / 2 = 100.
        assertEquals(new CGPoint(150, 100), rect.getCenterPoint());
    }

    @Test
    public void noteIsHitNearEitherEndOfItsLabel() {
        TextNote note = new TextNote();
        note.setPosition(new Point(50, 10));
        // The label spans x 0 to 100; the checks below measure from those two ends.
        note.setBounds(new float[]{0, 0, 100, 20}, 0, 20);
        // 30 past the right end, and 30 before the left end: hit within half of 70
        assertTrue(note.hitTest(new CGPoint(130, 10), 70));
        assertTrue(note.hitTest(new CGPoint(-30, 10), 70));
        // 160 is 60 past the right end, more than half of 70, so it misses.
        assertFalse(note.hitTest(new CGPoint(160, 10), 70));
    }
}

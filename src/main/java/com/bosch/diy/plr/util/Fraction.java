/*
 * Represents a rational number as an int numerator over an int denominator, with the denominator's
 * sign moved onto the numerator and common factors divided out. The two-argument constructor and
 * the private reduce find the greatest common divisor the same way, by counting down from the
 * larger magnitude. Because of this, each setter re-reduces against the other part as it currently
 * stands.
 */
package com.bosch.diy.plr.util;

class Fraction {
    private int mDenominator;
    private int mNumerator;

    public Fraction() {
        this.mNumerator = 0;
        this.mDenominator = 1;
    }

    public Fraction(int numerator) {
        this.mNumerator = numerator;
        this.mDenominator = 1;
    }

    /**
     * A zero denominator is replaced by 1 and the numerator is kept, so (5, 0) becomes 5/1. For
     * (4, -6) the signs give -4 and 6, and the search starts at 6. It passes 6, 5, 4 and 3 before
     * 2 divides both, which gives -2/3.
     */
    public Fraction(int numerator, int denominator) {
        int divisor = 0;
        this.mNumerator = denominator < 0 ? -numerator : numerator;
        if (denominator == 0) {
            this.mDenominator = 1;
        } else {
            this.mDenominator = denominator < 0 ? -denominator : denominator;
        }
        int absNumerator = this.mNumerator;
        int candidate = this.mDenominator;
        if (absNumerator < 0) {
            absNumerator = -absNumerator;
        }
        if (absNumerator > candidate) {
            candidate = absNumerator;
        }
        // search the greatest common divisor, counting down
        while (true) {
            // Below 2 no common factor exists, so divisor stays 0 and the values are left alone. A
            // zero numerator instead stops at the denominator itself, so 0/5 becomes 0/1.
            if (candidate < 2) {
                break;
            } else if (this.mNumerator % candidate != 0 || this.mDenominator % candidate != 0) {
                candidate--;
            } else {
                divisor = candidate;
                break;
            }
        }
        if (divisor != 0) {
            this.mNumerator /= divisor;
            this.mDenominator /= divisor;
        }
    }

    public int getDenominator() {
        return this.mDenominator;
    }

    public int getNumerator() {
        return this.mNumerator;
    }

    private void reduce() {
        int divisor;
        int absNumerator = this.mNumerator;
        int upperBound = this.mDenominator;
        if (absNumerator < 0) {
            absNumerator = -absNumerator;
        }
        if (absNumerator > upperBound) {
            upperBound = absNumerator;
        }
        int candidate = upperBound;
        // search the greatest common divisor, counting down
        while (true) {
            if (candidate < 2) {
                divisor = 0;
                break;
            } else if (this.mNumerator % candidate != 0 || this.mDenominator % candidate != 0) {
                candidate--;
            } else {
                divisor = candidate;
                break;
            }
        }
        if (divisor != 0) {
            this.mNumerator /= divisor;
            this.mDenominator /= divisor;
        }
    }

    /**
     * A negative denominator flips the numerator's sign so the stored denominator is positive. For
     * example, numerator 3 with -6 becomes -1/2.
     */
    public void setDenominator(int denominator) {
        this.mDenominator = denominator;
        if (denominator > 0) {
            this.mDenominator = denominator;
            reduce();
        } else if (denominator < 0) {
            this.mNumerator = -this.mNumerator;
            this.mDenominator = -denominator;
            reduce();
        }
    }

    /**
     * Reduces against the current denominator, so with denominator 6, setNumerator(4) leaves 2/3.
     */
    public void setNumerator(int numerator) {
        this.mNumerator = numerator;
        reduce();
    }

    public String toString() {
        return this.mNumerator + "/" + this.mDenominator;
    }
}

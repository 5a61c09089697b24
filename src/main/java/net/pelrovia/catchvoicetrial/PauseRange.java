/*
 * One time range with a start and an end; -1 in either field means not yet set, and isValid
 * accepts only ranges with both values non-negative.
 */
package net.pelrovia.catchvoicetrial;

public final class PauseRange implements Cloneable {

	public double start;
	public double end;

	public PauseRange() {
		start = -1;
		end = -1;
	}

	public boolean isValid() {
		if (start < 0)
			return false;
		if (end < 0)
			return false;
		return true;
	}

	public PauseRange copy() {
		try {
			return (PauseRange) super.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		return null;
	}

	@Override
	public Object clone() {
		return copy();
	}
}

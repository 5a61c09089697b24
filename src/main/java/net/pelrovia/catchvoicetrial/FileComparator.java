/*
 * Orders File objects for file listings, either by case-insensitive name or by modification time.
 * compare casts both arguments to File and hands them to compareFiles, which picks the key from
 * byName and the direction from ascending; the constructor sets both flags to true. In each key, a
 * file and a directory are never compared by key: the directory ranks greater, so in ascending
 * order directories come after files, and descending order reverses that too.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator {

	private boolean ascending = true;
	private boolean byName = true;

	public FileComparator() {
		this.byName = true;
		this.ascending = true;
	}

	/**
	 * byName chooses the key: name when true, modification date when false. A false ascending
	 * swaps the arguments, reversing the whole order.
	 */
	public int compareFiles(File f1, File f2) {
		int result = 0;
		if (this.byName) {
			if (this.ascending) {
				result = this.compareByName(f1, f2);
			} else {
				result = this.compareByName(f2, f1);
			}
		} else {
			if (this.ascending) {
				result = this.compareByDate(f1, f2);
			} else {
				result = this.compareByDate(f2, f1);
			}
		}
		return result;
	}

	/**
	 * Two files or two directories compare by lastModified, so older comes first; with one of
	 * each, the directory is greater.
	 */
	public int compareByDate(File f1, File f2) {
		if (f1.isDirectory() == f2.isDirectory()) {
			// Comparing boxed longs gives the sign directly, with no subtraction that could
			// overflow an int.
			Long l1 = new Long(f1.lastModified());
			Long l2 = new Long(f2.lastModified());
			return l1.compareTo(l2);
		} else {
			if (f1.isDirectory()) {
				return 1;
			} else {
				if (f2.isDirectory()) {
					return -1;
				} else {
					Long l1 = new Long(f1.lastModified());
					Long l2 = new Long(f2.lastModified());
					return l1.compareTo(l2);
				}
			}
		}
	}

	/**
	 * Same-kind pairs compare names ignoring case, so "a.wav" sorts before "B.wav"; with one of
	 * each, the directory is greater.
	 */
	public int compareByName(File f1, File f2) {
		if (f1.isDirectory() == f2.isDirectory()) {
			return f1.getName().compareToIgnoreCase(f2.getName());
		} else {
			if (f1.isDirectory()) {
				return 1;
			} else {
				if (f2.isDirectory()) {
					return -1;
				} else {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			}
		}
	}

	@Override
	public int compare(Object object, Object object1) {
		return compareFiles((File) object, (File) object1);
	}
}

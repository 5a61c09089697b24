/*
 * Holds one lang attribute and its encoding text, as parsed and split by EncodingTable.
 */
package net.pelrovia.catchvoicetrial;

public final class EncodingEntry {
	public String language;
	public String value;
}

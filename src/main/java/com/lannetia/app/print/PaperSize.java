/*
 * Lists the paper sizes the print preview offers, each with localized labels, a width and height,
 * and whether those are metric. Non-metric sizes are in inches and metric ones in millimetres, and
 * both convert to points at 72 per inch. CUSTOM has zero dimensions and is the fallback when a
 * paper name matches no label.
 */
package com.lannetia.app.print;

import com.lorrerel.Labeled;
import com.lannetia.app.FLRes;

public enum PaperSize implements Labeled {
	LETTER("letter", 8.5, 11.0, false), LEGAL("legal", 8.5, 14.0, false), LEDGER("ledger", 11.0, 17.0, false),
	EXECUTIVE("executive", 7.25, 10.5, false), FOLIO("folio", 8.5, 13.0, false), INVOICE("invoice", 5.5, 8.5, false),
	A0("a0", 841.0, 1189.0, true), A1("a1", 594.0, 841.0, true), A2("a2", 420.0, 594.0, true), A3("a3", 297.0, 420.0, true),
	A4("a4", 210.0, 297.0, true), A5("a5", 148.0, 210.0, true), A6("a6", 105.0, 148.0, true),
	B0("b0", 1000.0, 1414.0, true), B1("b1", 707.0, 1000.0, true), B2("b2", 500.0, 707.0, true), B3("b3", 353.0, 500.0, true),
	B4("b4", 250.0, 353.0, true), B5("b5", 175.0, 250.0, true), B6("b6", 125.0, 175.0, true),
	C0("c0", 917.0, 1297.0, true), C1("c1", 648.0, 917.0, true), C2("c2", 458.0, 648.0, true), C3("c3", 324.0, 458.0, true),
	C4("c4", 229.0, 324.0, true), C5("c5", 162.0, 229.0, true), C6("c6", 114.0, 162.0, true), QUATRO("quarto", 215.0, 275.0, true), 
	ENGINEERING_A("engineering.a", 8.5, 11.0, false), ENGINEERING_B("engineering.b", 11.0, 17.0, false),
	ENGINEERING_C("engineering.c", 17.0, 22.0, false), ENGINEERING_D("engineering.d", 22.0, 34.0, false),
	ENGINEERING_E("engineering.e", 34.0, 44.0, false), CUSTOM("custom", 0.0, 0.0, false);
	
	private final String label;
	private final String sizeLabel;
	private final double width;
	private final double height;
	private final boolean metric;
	
	/**
	 * Both labels come from FLRes keys built from the short name, such as "fl.paper.a4" and
	 * "fl.paper.a4.size".
	 */
	private PaperSize(final String label, final double width, final double height, final boolean metric) {
		this.label = FLRes.INSTANCE.getString("fl.paper." + label);
		this.sizeLabel = FLRes.INSTANCE.getString("fl.paper." + label + ".size");
		this.width = width;
		this.height = height;
		this.metric = metric;
	}
	
	@Override
	public final String getLabel() {
		return label;
	}
	
	/**
	 * Returns the size label, so lists and combo boxes that render with toString show it.
	 */
	@Override
	public final String toString() {
		return sizeLabel;
	}
	
	/**
	 * Only CUSTOM is declared with a width of 0.
	 */
	public final boolean isCustom() {
		return width == 0;
	}
	
	public final double getWidth() {
		return width;
	}
	
	public final double getHeight() {
		return height;
	}
	
	public final boolean isMetric() {
		return metric;
	}
	
	/**
	 * Metric widths go from millimetres to inches first: A4's 210 becomes about 8.268 before
	 * roundTwoPlaces and the multiply by 72.
	 */
	public final double getWidthPoints() {
		return PrintPreview.roundTwoPlaces(metric ? width / 25.4 : width) * 72.0;
	}
	
	public final double getHeightPoints() {
		return PrintPreview.roundTwoPlaces(metric ? height / 25.4 : height) * 72.0;
	}
	
	/**
	 * Builds the array once in the static PrintPreview.paperSizes field, in declaration order, and
	 * returns that same array to every caller.
	 */
	public static PaperSize[] getValues() {
		if (PrintPreview.paperSizes == null) {
			PrintPreview.paperSizes = new PaperSize[] {
				LETTER, LEGAL, LEDGER, EXECUTIVE, FOLIO, INVOICE, A0, A1, A2, A3, A4, A5, A6, B0, B1, B2, B3, B4, B5, B6,
				C0, C1, C2, C3, C4, C5, C6, QUATRO, ENGINEERING_A, ENGINEERING_B, ENGINEERING_C, ENGINEERING_D, ENGINEERING_E,
				CUSTOM
			};
		}
		
		return PrintPreview.paperSizes;
	}
	
	/**
	 * Compares the spec's paper name with each localized label, not the enum name, and returns the
	 * first match in getValues order.
	 */
	public static PaperSize findBySpec(final PaperFormat spec) {
		final String specName = spec.paperName;
		
		for (final PaperSize format : getValues()) {
			if (format.label.equals(specName)) {
				return format;
			}
		}
		
		return CUSTOM;
	}
	
}

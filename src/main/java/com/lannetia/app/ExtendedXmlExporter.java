/*
 * Keeps the FLDocument passed to its constructor as its only state; it declares no methods of its
 * own.
 */
package com.lannetia.app;

import com.lorrerel.graph.Exporter;

/**
 * Installed on the graph while a document is saved with the extended document info, so the graph
 * is written with the extended data of that document; removed again after the save.
 */
// package-private
final class ExtendedXmlExporter implements Exporter {
	ExtendedXmlExporter (FLDocument document) {
		this.document = document;
	}

	private FLDocument document;
}

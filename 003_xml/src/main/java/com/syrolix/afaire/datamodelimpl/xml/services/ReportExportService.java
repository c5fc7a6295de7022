/*
 * Converts a Book of spreadsheet sheets into an HSSF (.xls) workbook and writes it to a file. Each
 * Sheet becomes one worksheet. Its first line is written as centred text headers, and every other
 * line goes cell by cell through createCell, which picks the value and number format from the
 * cell's Java type and units. style() finds or creates the matching cell style. Material lines are
 * written MATERIAL_COLUMN_OFFSET columns to the right. Below each non-material line, its leading
 * columns and columns 17 and 18 are merged down over the run of material lines that follows it.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Book;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Cell;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Line;
import com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet.Sheet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ReportExportService {
	private static ReportExportService ourInstance = new ReportExportService();

	public static ReportExportService getInstance() {
		return ourInstance;
	}

	private ReportExportService() {
	}

	/**
	 * All sheets are built in memory in book order, and then the workbook is written once; an
	 * existing file of that name is overwritten.
	 */
	public void saveAsExcel(String fileName, Book book) throws IOException {
		final HSSFWorkbook wb = new HSSFWorkbook();
		for (Sheet sheet : (List<Sheet>) (List) book.getSheets()) {
			createFullCostReportSheet(wb, sheet);
		}
		FileOutputStream fileOut = new FileOutputStream(fileName);
		wb.write(fileOut);
		fileOut.close();
	}

	public void createFullCostReportSheet(HSSFWorkbook wb, Sheet sheet) {
		final HSSFSheet excelSheet = wb.createSheet(sheet.getName());
		short rowIndex = 0;
		// The current group runs from the last non-material row to the last material row after it;
		// both stay -1 until the first non-material line. Example: non-material at row 1, material
		// at rows 2 and 3, non-material at row 4: at row 4 columns 0 to 13, 17 and 18 are merged
		// over rows 1 to 3, then the group restarts at 4.
		short regionFirstRow = -1;
		short regionLastRow = -1;
		for (Line line : (List<Line>) (List) sheet.getLines()) {
			HSSFRow excelRow = excelSheet.createRow(rowIndex);
			if (!line.isMaterialLine()) {
				// close the previous group: merge its leading columns over the material lines
				if (regionFirstRow != regionLastRow) {
					for (short col = 0; col < MATERIAL_COLUMN_OFFSET; col++) {
						excelSheet.addMergedRegion(new Region(regionFirstRow, col, regionLastRow, col));
					}
					excelSheet.addMergedRegion(new Region(regionFirstRow, (short) 17, regionLastRow, (short) 17));
					excelSheet.addMergedRegion(new Region(regionFirstRow, (short) 18, regionLastRow, (short) 18));
				}
				regionLastRow = rowIndex;
				regionFirstRow = rowIndex;
			} else {
				// Material lines that come before any non-material line do not extend a group.
				if (regionFirstRow > -1) {
					regionLastRow++;
				}
			}

			short cellIndex = 0;
			// Header cells are read as strings, and each gets a newly created centred style rather
			// than one shared through style().
			if (rowIndex == 0) {
				for (Cell cel : (List<Cell>) (List) line.getCells()) {
					final HSSFCell excelCel = excelRow.createCell(cellIndex);
					excelCel.setCellValue(new HSSFRichTextString((String) cel.getValue()));
					HSSFCellStyle headerCellStyle = wb.createCellStyle();
					headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
					headerCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
					excelCel.setCellStyle(headerCellStyle);
					cellIndex++;
				}
			} else {
				for (Cell cel : (List<Cell>) (List) line.getCells()) {
					if (!line.isMaterialLine()) {
						createCell(wb, excelRow, cellIndex, cel);
					} else {
						// A material line's cell k goes to column 14 + k; its third cell (index
						// 2), for example, lands in column 16.
						short matCell = (short) (MATERIAL_COLUMN_OFFSET + cellIndex);
						createCell(wb, excelRow, matCell, cel);
					}
					cellIndex++;
				}
			}
			rowIndex++;
		}
		// Column widths follow the first line's cell count, so the sheet must have at least one
		// line.
		int columnCount = ((Line) sheet.getLines().get(0)).getCells().size();
		for (int i = 0; i < columnCount; i++) {
			excelSheet.autoSizeColumn((short) i);
		}
	}

	/**
	 * A cell with a null type is left empty and unstyled. Typed cells of the same alignment and
	 * format share one style, as the old Excel format holds only 4000 styles.
	 */
	private HSSFCell createCell(HSSFWorkbook workbook, HSSFRow row, short cellIndex, Cell cel) {
		final HSSFCell excelCel = row.createCell(cellIndex);
		// The workbook's format table; getFormat returns the index of a format string, adding the
		// string when it is new.
		HSSFDataFormat df = workbook.createDataFormat();
		Class type = cel.getType();
		if (type != null) {
			if (type.equals(String.class)) {
				excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, (short) 0));
				excelCel.setCellValue(new HSSFRichTextString((String) cel.getValue()));
			} else if (cel.getType().equals(Date.class)) {
				excelCel.setCellValue((Date) (cel.getValue()));
				// Dates use Excel's built-in d-mmm-yy format, looked up by index.
				excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, HSSFDataFormat.getBuiltinFormat("d-mmm-yy")));
			} else if (cel.getType().equals(Integer.class)) {
				excelCel.setCellValue(((Integer) cel.getValue()).intValue());
				final String duration = cel.getUnit();
				final String materialUnit = cel.getMaterialUnit();
				if (cel.isTaskIdCell()) {
					// Task ids are zero-padded to four digits, so 7 shows as 0007.
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_CENTER, df.getFormat("0000")));
				} else if (duration != null) {
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#0 [$d]")));
				} else if (materialUnit != null) {
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#0 [$" + materialUnit + "]")));
				} else {
					// Plain integers get thousands separators and two decimals, so 1234 shows as
					// 1,234.00.
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#,##0.00")));
				}
			} else if (cel.getType().equals(Double.class)) {
				excelCel.setCellValue(((Double) cel.getValue()).doubleValue());
				final String durationUnit = cel.getUnit();
				final String materialUnit = cel.getMaterialUnit();
				if (cel.getCurrency() != null) {
					final String symbol = cel.getCurrency().getSymbol();
					// A symbol equal to usd in any letter case gets a leading dollar sign; any
					// other symbol is placed in brackets after the amount.
					if (symbol.toLowerCase().equals("usd")) {
						excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("$#,##0.00")));
					} else {
						excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#,##0.00 [$" + symbol + "]")));
					}
				} else if (durationUnit != null && durationUnit.length() > 0) {
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#0 [$d]")));
				} else if (materialUnit != null) {
					excelCel.setCellStyle(style(workbook, HSSFCellStyle.ALIGN_GENERAL, df.getFormat("#0 [$" + materialUnit + "]")));
				}


			}
		}
		return excelCel;
	}

	/**
	 * Returns the workbook's vertically centred style of this alignment and data format, made
	 * once.
	 */
	private static HSSFCellStyle style(HSSFWorkbook workbook, short alignment, short format) {
		// Scans every style in the workbook and reuses the first one that is vertically centred
		// with the same alignment and format, so repeated cells add no new styles.
		for (short i = 0; i < workbook.getNumCellStyles(); i++) {
			HSSFCellStyle cs = workbook.getCellStyleAt(i);
			if (cs.getVerticalAlignment() == HSSFCellStyle.VERTICAL_CENTER && cs.getAlignment() == alignment
					&& cs.getDataFormat() == format) {
				return cs;
			}
		}
		HSSFCellStyle cs = workbook.createCellStyle();
		cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cs.setAlignment(alignment);
		cs.setDataFormat(format);
		return cs;
	}
	private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * Both the column shift for material lines and the number of leading columns merged over a
	 * group.
	 */
	private static final int MATERIAL_COLUMN_OFFSET = 14;
}

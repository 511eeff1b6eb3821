/*
 * Word-wraps a script into lines, groups the lines into pages and reveals the current page one
 * character per drawText call. The first drawText after reset builds the pages from its script
 * argument; later calls ignore the script and only advance the reveal. Callers step through pages
 * with isPageDone, markAllLinesShown and nextPage, and call reset or stop before showing new text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Dialogue text engine — word-wrapping, page-based display with progressive
 * typewriter effect. Parses control characters in the script text:
 *   \n (0x0A) = new line, \f (0x0C) = new page, \t (0x09) = indent
 *   \b (0x08), \r (0x0D) = removed
 *   0x01-0x07, 0x0B, 0x0E, 0x0F, 0x11 = style codes
 */
public final class TextPager {

	private static int charIndex;
	private static byte linesShown;
	private static byte pageIndex;
	private static boolean needsPaginate;
	/**
	 * Wrapped lines grouped by page; null means the next drawText must rebuild them from its
	 * script argument.
	 */
	private static String[][] pages;
	private static int colorStyle;
	/**
	 * Cleared when a space is scanned and set after each style code is consumed; isDirty reports
	 * it.
	 */
	private static boolean wrapped;
	private static int scrollOffset = 0;
	private static int scrollCounter;

	/**
	 * Render current page with progressive character reveal (typewriter effect).
	 * charIndex tracks how many chars of the current line to show.
	 * linesShown tracks how many complete lines have been revealed.
	 * Each frame reveals one more character of the line currently being typed.
	 */
	public static void drawText(Graphics g, String script, int color, int x, int y, int lineWidth, int areaHeight) {
		if (pages == null) {
			Font font = GameCanvas.font;
			String[] current;
			if (script != null) {
				int width = lineWidth;
				// Widens the line to at least one reference glyph, so the wrap loop can fit at
				// least that glyph on each line.
				if (width < font.charWidth('\u54c8')) {
					width = font.charWidth('\u54c8');
				}
				int pos = 0;
				int rowWidth = 0;
				Vector vector = new Vector();
				while (script.length() > pos) {
					char ch;
					if ((ch = script.charAt(pos)) == ' ') {
						wrapped = false;
					}
					switch (ch) {
						case 1 :
							colorStyle = 1;
							break;
						case 2 :
							colorStyle = 2;
							break;
						case 3 :
							colorStyle = 3;
							break;
						case 4 :
							colorStyle = 4;
							break;
						case 5 :
							colorStyle = 5;
							break;
						case 6 :
							colorStyle = 6;
							break;
						case 7 :
							colorStyle = 7;
							break;
						case 14 :
							colorStyle = 16;
							break;
						case 15 :
							colorStyle = 17;
							break;
						case 17 :
							colorStyle = 21;
							break;
						case 11 :
							colorStyle = 13;
							break;
						// Backspace and carriage return are deleted. pos is not advanced, so the
						// character that moves into pos is scanned next.
						case 8 : {
							StringBuffer buffer = new StringBuffer(script);
							buffer.deleteCharAt(pos);
							script = buffer.toString();
							continue;
						}
						case 9 : {
							StringBuffer buffer = new StringBuffer(script);
							buffer.deleteCharAt(pos);
							buffer.insert(pos, "\u3000\u3000");
							script = buffer.toString();
							continue;
						}
						// A form feed ends the pending line and then pushes the marker string,
						// which paginate treats as a forced page break.
						case 12 : {
							StringBuffer buffer = new StringBuffer(script);
							buffer.deleteCharAt(pos);
							script = buffer.toString();
							if (pos > 0) {
								vector.addElement(script.substring(0, pos));
								script = script.substring(pos);
								rowWidth = 0;
								pos = 0;
							}
							// page break marker
							vector.addElement("\u4e0b\u4e00\u9875");
							continue;
						}
						// A newline ends the line and is dropped, so the next line starts after
						// it.
						case 10 :
							vector.addElement(script.substring(0, pos));
							script = script.substring(pos + 1);
							rowWidth = 0;
							pos = 0;
							continue;
						case 13 : {
							StringBuffer buffer = new StringBuffer(script);
							buffer.deleteCharAt(pos);
							script = buffer.toString();
							continue;
						}
						default :
							// A character that would overflow starts the next line. With width
							// 100, rowWidth 96 and a 12-pixel glyph, the first 96 pixels become a
							// line and the glyph is rescanned at pos 0.
							if (rowWidth + font.charWidth(ch) > width) {
								vector.addElement(script.substring(0, pos));
								script = script.substring(pos);
								rowWidth = 0;
								pos = 0;
								continue;
							}
							rowWidth += font.charWidth(ch);
							pos++;
							continue;
					}
					// Style codes have already set colorStyle above. Here they are cut out of the
					// text so they are never drawn.
					script = script.substring(0, pos) + script.substring(pos + 1);
					if (rowWidth + font.charWidth(ch) > width) {
						vector.addElement(script.substring(0, pos));
						script = script.substring(pos);
						rowWidth = 0;
						pos = 0;
					}
					else {
						rowWidth += font.charWidth(ch);
						pos++;
					}
					wrapped = true;
				}
				// Whatever text remains becomes the last line, so the list always has at least one
				// entry.
				vector.addElement(script);
				current = new String[vector.size()];
				vector.copyInto(current);
			}
			else {
				current = null;
			}
			// Lines per page is the area height divided by the font height, for example 60 / 15 =
			// 4.
			pages = paginate(current, areaHeight / GameCanvas.fontHeight);
			charIndex = linesShown = pageIndex = 0;
			if (needsPaginate) {
				markAllLinesShown();
			}
			needsPaginate = false;
		}
		g.setFont(GameCanvas.font);
		g.setColor(color);
		// Fully revealed lines are drawn whole, and the line being typed is drawn up to charIndex
		// characters.
		for (int pi = 0; pi < pages[pageIndex].length; pi++) {
			if (pi < linesShown) {
				g.drawString(pages[pageIndex][pi], x, y + GameCanvas.fontHeight * pi, 20);
			}
		}
		if (linesShown < pages[pageIndex].length) {
			if (charIndex > 0) {
				g.drawSubstring(pages[pageIndex][linesShown], 0, charIndex, x, y + GameCanvas.fontHeight * linesShown, 20);
			}
			// A line of n characters takes n + 1 calls, since charIndex runs from 0 to n before
			// linesShown advances.
			if (charIndex >= pages[pageIndex][linesShown].length()) {
				charIndex = 0;
				linesShown++;
			}
			else {
				charIndex++;
			}
		}
	}

	public static void markAllLinesShown() {
		linesShown = (byte) pages[pageIndex].length;
	}

	public static boolean isPageDone() {
		if (linesShown >= pages[pageIndex].length) {
			return true;
		}
		return false;
	}

	public static boolean nextPage() {
		if (pageIndex < pages.length - 1) {
			pageIndex++;
			charIndex = 0;
			linesShown = 0;
			return true;
		}
		return false;
	}

	public static void reset(boolean g) {
		pages = null;
		needsPaginate = false;
	}

	/**
	 * Runs two passes with the same rules, first counting pages and then filling them. A page
	 * closes after every linesPerPage lines, at the last line, or at a marker when lines are
	 * pending. A marker with no pending lines is skipped. For example, 5 lines at 4 per page give
	 * pages of 4 and 1.
	 */
	private static String[][] paginate(String[] lines, int linesPerPage) {
		int pageCount = 0;
		int lineCount = 0;
		for (int i = 0; i < lines.length; i++) {
			if (!lines[i].equals("\u4e0b\u4e00\u9875")) {
				lineCount++;
				if (lineCount % linesPerPage == 0 || i == lines.length - 1) {
				}
				else {
					continue;
				}
				pageCount++;
				lineCount = 0;
			}
			else if (lineCount != 0) {
				pageCount++;
				lineCount = 0;
			}
		}
		if (pageCount == 0) {
			pageCount = 1;
		}
		String[][] result = new String[pageCount][];
		Vector buffer = new Vector();
		int offset = 0;
		lineCount = 0;
		for (int i = 0; i < lines.length; i++) {
			if (!lines[i].equals("\u4e0b\u4e00\u9875")) {
				lineCount++;
				buffer.addElement(lines[i]);
				if (lineCount % linesPerPage != 0 && i != lines.length - 1) {
					continue;
				}
				result[offset] = new String[buffer.size()];
				buffer.copyInto(result[offset]);
				buffer.removeAllElements();
				offset++;
				lineCount = 0;
			}
			else if (lineCount != 0) {
				result[offset] = new String[buffer.size()];
				buffer.copyInto(result[offset]);
				buffer.removeAllElements();
				offset++;
				lineCount = 0;
			}
		}
		System.gc();
		return result;
	}

	/**
	 * Shifts the text start up by one pixel per call, beginning at the bottom of the clip. The
	 * area height is estimated from the text length: 100 characters, width 150 and fontHeight 15
	 * give 10 per line, so 11 lines or 165 pixels.
	 */
	public static void drawScrolling(Graphics g, String text, int x, int y, int width, int height, int color, int step, int scrollDelta) {
		scrollCounter = 999;
		g.setClip(x, y, width, height);
		scrollOffset--;
		drawText(g, text, color, x, y + height + scrollOffset, width, (text.length() / (width / GameCanvas.fontHeight) + 1) * GameCanvas.fontHeight);
		// restart once the text has scrolled above the clip area
		if (y + height + scrollOffset + GameCanvas.fontHeight * linesShown < y) {
			scrollOffset = 0;
			scrollCounter++;
		}
	}

	/**
	 * Clears the pages and the scroll position, so the next draw rebuilds from new text.
	 */
	public static void stop() {
		reset(false);
		scrollCounter = 0;
		scrollOffset = 0;
	}

	public static boolean isDirty() {
		return wrapped;
	}
}

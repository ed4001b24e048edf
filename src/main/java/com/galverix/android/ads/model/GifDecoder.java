/*
 * Parses a GIF byte array into a list of ARGB frames that can be cycled for display. decode checks
 * the signature, then readContents walks the header and the block stream with one shared read
 * cursor. A graphic control extension sets the delay and transparent index for the next image
 * only. addFrame gathers that image's LZW sub-blocks, decodes them to colour indices,
 * de-interlaces the rows if needed and builds a bitmap. nextFrame and advance loop over the
 * result, and release recycles every bitmap.
 */
package com.galverix.android.ads.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF87a/89a file into its frames: logical screen, global and local colour tables,
 * graphic control (delay, transparency), LZW image data and interlacing.
 */
public class GifDecoder {
	private final byte[] data;
	/**
	 * Read cursor shared by every reader; each read moves it forward, so blocks must be parsed
	 * strictly in file order.
	 */
	private int pos;
	private int width;
	private int height;
	private final List<GifFrame> frames = new ArrayList<GifFrame>();
	/**
	 * Index of the frame nextFrame returns; advance wraps it to 0 after the last frame.
	 */
	private int current;

	private GifDecoder(byte[] data) {
		this.data = data;
	}

	/**
	 * Returns null when the data is not a GIF or holds no frame.
	 */
	public static GifDecoder decode(byte[] data) {
		// 13 bytes are the 6-byte signature and version plus the 7-byte logical screen descriptor;
		// only the "GIF" part is checked.
		if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return null;
		}
		GifDecoder decoder = new GifDecoder(data);
		try {
			decoder.readContents();
		} catch (ArrayIndexOutOfBoundsException e) {
			// a truncated file keeps the frames read so far
		}
		// Images skipped for having no colour table or a zero size add no frame, so a file made
		// only of those also gives null.
		return decoder.frames.isEmpty() ? null : decoder;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The frame to show now; advance moves on to the next one, back to the first after the last.
	 */
	public GifFrame nextFrame() {
		return frames.isEmpty() ? null : frames.get(current);
	}

	public void advance() {
		if (!frames.isEmpty()) {
			current = (current + 1) % frames.size();
		}
	}

	public void release() {
		for (GifFrame frame : frames) {
			// After this, nextFrame returns null and advance does nothing; the recycled bitmaps
			// must not be drawn again.
			frame.getBitmap().recycle();
		}
		frames.clear();
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian: bytes 0x40 then 0x01 give 0x0140, which is 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Three bytes per entry in red, green, blue order, made opaque: 0x12, 0x34, 0x56 gives
			// 0xff123456.
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void readContents() {
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		// Skips the background colour index and the pixel aspect ratio.
		pos += 2;
		// The table holds 2 << n entries for the low three bits n: 0 gives 2 entries, 7 gives 256.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		int delay = 0;
		int transparent = -1;
		// 0x2C starts an image and 0x21 an extension; any other byte, including the 0x3B trailer,
		// ends parsing.
		while (pos < data.length) {
			int block = readByte();
			if (block == 0x2C) {
				addFrame(globalTable, delay, transparent);
				delay = 0;
				transparent = -1;
			} else if (block == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					pos++;
					int flags = readByte();
					// The delay is stored in hundredths of a second, so a stored 5 becomes 50 ms.
					delay = readShort() * 10;
					int index = readByte();
					transparent = (flags & 1) != 0 ? index : -1;
				}
				// For a control extension this consumes only the terminator; other extensions are
				// skipped whole.
				skipSubBlocks();
			} else {
				break;
			}
		}
	}

	private void skipSubBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private void addFrame(int[] globalTable, int delay, int transparent) {
		int x = readShort();
		int y = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		int minCodeSize = readByte();
		java.io.ByteArrayOutputStream lzwData = new java.io.ByteArrayOutputStream();
		int size;
		// Sub-blocks are joined before decoding because LZW codes can run across their borders.
		while ((size = readByte()) > 0) {
			lzwData.write(data, pos, size);
			pos += size;
		}
		// The image data has already been read, so pos stays on the next block even when the frame
		// is dropped.
		if (table == null || w == 0 || h == 0) {
			return;
		}
		byte[] indices = decodeLzw(lzwData.toByteArray(), minCodeSize, w * h);
		int[] pixels = new int[w * h];
		int[] rows = (packed & 0x40) != 0 ? interlacedRows(h) : null;
		for (int row = 0; row < h; row++) {
			int target = rows != null ? rows[row] : row;
			for (int col = 0; col < w; col++) {
				int index = indices[row * w + col] & 0xff;
				// The transparent index and any index past the table give 0, a fully transparent
				// pixel.
				pixels[target * w + col] = index == transparent || index >= table.length ? 0 : table[index];
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		// The bitmap covers only this image's w by h; x and y place it on the logical screen.
		frames.add(new GifFrame(bitmap, delay, x, y));
	}

	/**
	 * Maps each stored row to its place: passes start at 0, 4, 2, 1 and step 8, 8, 4, 2.
	 */
	private static int[] interlacedRows(int h) {
		// For h = 10 the result is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int[] rows = new int[h];
		int n = 0;
		int[] starts = {0, 4, 2, 1};
		int[] steps = {8, 8, 4, 2};
		for (int pass = 0; pass < 4; pass++) {
			for (int r = starts[pass]; r < h; r += steps[pass]) {
				rows[n++] = r;
			}
		}
		return rows;
	}

	private static byte[] decodeLzw(byte[] in, int minCodeSize, int pixelCount) {
		byte[] out = new byte[pixelCount];
		// With minCodeSize 8: clear is 256, end is 257, the first free code is 258 and codes start
		// 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int prev = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int p = 0;
		int n = 0;
		while (n < pixelCount) {
			while (bits < codeSize) {
				if (p >= in.length) {
					// When input runs out, the pixels not yet written stay index 0.
					return out;
				}
				datum |= (in[p++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				prev = -1;
				continue;
			}
			// A code past the next free entry has no string yet, so decoding stops there.
			if (code == end || code > next) {
				break;
			}
			// The first code after a clear is a root, so it is written directly without adding an
			// entry.
			if (prev == -1) {
				first = suffix[code] & 0xff;
				out[n++] = (byte) first;
				prev = code;
				continue;
			}
			int incoming = code;
			int top = 0;
			// A code equal to next stands for prev's string plus its own first byte.
			if (code == next) {
				stack[top++] = (byte) first;
				code = prev;
			}
			// The prefix chain gives bytes last to first, so they are stacked and later popped in
			// order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (next < 4096) {
				prefix[next] = (short) prev;
				suffix[next] = (byte) first;
				next++;
				// The width grows when next reaches 2^codeSize: at 9 bits, next reaching 512
				// switches to 10. At 4096 entries the table stops growing until a clear.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			while (top > 0 && n < pixelCount) {
				out[n++] = stack[--top];
			}
			prev = incoming;
		}
		return out;
	}
}

package ir.evriren.bookfile;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Test helper that writes a book in the .ava format BookFile and BookParser read: little-endian
 * numbers, UTF-16LE text, and the page data, footnote chunks, image blobs and audio blocks
 * encrypted with the book key (HC128 through the cipher class the reader uses).
 * <p>
 * Every heading, sentence and image caption gets an audio time: it starts where the item before it
 * ends and lasts {@link #itemMillis(int)}; the audio (by default {@link #wav(long)} of the whole
 * length) plays along. A book without audio (audio(null)) keeps the times.
 */
public final class BookWriter {
	/** Plain audio bytes per block; each block follows its own 16-byte IV. */
	private static final int BLOCK = 204800;
	private static final Charset UTF16 = Charset.forName("UTF-16LE");
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private String title = "";
	private int bookId = 1;
	/** The 16-byte book key: random, made once per writer, derived from nothing in the book. */
	private final byte[] key = new byte[16];
	private int contentType;
	private int itemMillis = 1000;
	private byte[] cover = png(24, 32, 0x2E7D32);
	private byte[] audio;
	/**
	 * Tells audio(null), a book without audio, apart from no call at all, which gets wav() of the
	 * whole length.
	 */
	private boolean audioGiven;
	private final List<String> authors = new ArrayList<String>();
	private final List<String> narrators = new ArrayList<String>();
	private final List<String> translators = new ArrayList<String>();
	private final List<String> studios = new ArrayList<String>();
	private String productionManager;
	private final List<Page> pages = new ArrayList<Page>();
	private final List<Object[]> toc = new ArrayList<Object[]>();

	/** The title BookFile.getTitle() returns. */
	public BookWriter title(String title) { this.title = title; return this; }

	/** The id BookFile.bookId returns: this number as 8 lower-case hex digits. */
	public BookWriter bookId(int bookId) { this.bookId = bookId; return this; }

	/** The authors: BookData.lines (the author line) and BookData.authors (getAuthors()). */
	public BookWriter authors(String... names) { authors.addAll(Arrays.asList(names)); return this; }

	/** BookData.narrators, shown as narrators. */
	public BookWriter narrators(String... names) { narrators.addAll(Arrays.asList(names)); return this; }

	/** BookData.translators, shown as translators. */
	public BookWriter translators(String... names) { translators.addAll(Arrays.asList(names)); return this; }

	/** BookData.studios, shown as studios. */
	public BookWriter studios(String... names) { studios.addAll(Arrays.asList(names)); return this; }

	/** BookData.productionManager, shown as production manager. */
	public BookWriter productionManager(String name) { productionManager = name; return this; }

	/** The "content_type" property BookFile.getContentType() returns; 0 (book) by default. */
	public BookWriter contentType(int type) { contentType = type; return this; }

	/** Cover image bytes (also the thumbnail); null for none. By default a small green PNG. */
	public BookWriter cover(byte[] png) { cover = png; return this; }

	/** The plain audio data; null for a book without audio. By default wav() of the book's length. */
	public BookWriter audio(byte[] data) { audio = data; audioGiven = true; return this; }

	/** The audio time each heading, sentence and caption takes, in milliseconds (1000 by default). */
	public BookWriter itemMillis(int millis) { itemMillis = millis; return this; }

	/** Adds a page and returns it, to fill in. */
	public Page page() {
		Page page = new Page();
		pages.add(page);
		return page;
	}

	/**
	 * Adds a table-of-contents record: tier 1 is the top level, page is zero-based (the record
	 * shows page + 1 and opens that page at its top).
	 */
	public BookWriter toc(String heading, int tier, int page) {
		toc.add(new Object[] { heading, tier, page });
		return this;
	}

	public BookWriter() {
		// The key is random for each writer, so each written book needs its own .key file to be
		// read.
		new SecureRandom().nextBytes(key);
	}

	/** One page: layers in reading order. */
	public static final class Page {
		final List<Layer> layers = new ArrayList<Layer>();
		private Layer paragraph;

		/** A heading (a TextLayer). */
		public Page heading(String text) {
			// A heading or an image ends the paragraph, so the next sentences() call starts a new
			// BlockLayer.
			paragraph = null;
			// Flag 0 is text, 1 block, 2 image; it is written as the layer's kind byte.
			layers.add(new Layer(0, null).add(text));
			return this;
		}

		/** Sentences of one paragraph (a BlockLayer, one block each); later calls continue it. */
		public Page sentences(String... texts) {
			if (paragraph == null) {
				paragraph = new Layer(1, null);
				layers.add(paragraph);
			}
			for (String t : texts) {
				paragraph.add(t);
			}
			return this;
		}

		/** An image with its caption (a ContainsLayer and its blob). */
		public Page image(byte[] png, String caption) {
			paragraph = null;
			layers.add(new Layer(2, png).add(caption));
			return this;
		}

		/** Appends the mark to the last item added and attaches the footnote text at the mark. */
		public Page footnote(String mark, String text) {
			// The page must already have a layer. On an empty page this throws
			// IndexOutOfBoundsException.
			Layer l = layers.get(layers.size() - 1);
			Item item = l.items.get(l.items.size() - 1);
			item.text += mark;
			// The end counts chars of the text with the mark included: "abc" plus " ۱" stores 5.
			item.notes.add(new Object[] { text, item.text.length() });
			return this;
		}
	}

	static final class Layer {
		final int flag;
		final byte[] png;
		final List<Item> items = new ArrayList<Item>();
		Layer(int flag, byte[] png) { this.flag = flag; this.png = png; }
		Layer add(String text) { items.add(new Item(text)); return this; }
	}

	static final class Item {
		String text;
		/** Footnotes: { text, end (the position just after the mark) }. */
		final List<Object[]> notes = new ArrayList<Object[]>();
		Item(String text) { this.text = text; }
	}

	/** Little-endian output. */
	static final class Out extends ByteArrayOutputStream {
		/**
		 * s writes the low 16 bits, i two s calls, l two i calls, all little-endian; write(int)
		 * keeps only the low byte.
		 */
		Out s(int v) { write(v); write(v >> 8); return this; }
		Out i(int v) { s(v); s(v >> 16); return this; }
		Out l(long v) { i((int) v); i((int) (v >> 32)); return this; }
		Out b(byte[] bs) { write(bs, 0, bs.length); return this; }
	}

	/** Encrypts in place with a cipher made as BookParser.createDecryptor makes it. */
	private static byte[] crypt(StreamCipher cipher, byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// A stream cipher XORs its key stream, so this same call also decrypts. Each piece
			// gets a fresh cipher.
			data[i] = cipher.returnByte(data[i]);
		}
		return data;
	}

	private static byte[] iv(Random rnd) {
		byte[] iv = new byte[16];
		rnd.nextBytes(iv);
		return iv;
	}

	/** A string section of readBookData: count, span table, then each UTF-16LE text. */
	private static byte[] strings(List<String> texts) {
		if (texts.isEmpty()) {
			return null;
		}
		// Count times 12 is the span table size: an 8-byte offset and a 4-byte length per text.
		// Offsets count from the section start, so with two texts the first starts at 8 + 24 = 32.
		Out o = new Out().i(texts.size()).i(texts.size() * 12);
		long at = 8 + texts.size() * 12;
		for (String t : texts) {
			o.l(at).i(t.getBytes(UTF16).length);
			at += t.getBytes(UTF16).length;
		}
		for (String t : texts) {
			o.b(t.getBytes(UTF16));
		}
		return o.toByteArray();
	}

	/** The TOC section: count, span table, then length, tier, pageNumber, pageIndex and the heading. */
	private byte[] tocSection() {
		if (toc.isEmpty()) {
			return null;
		}
		Out table = new Out().i(toc.size()).i(toc.size() * 12);
		Out records = new Out();
		long at = 8 + toc.size() * 12;
		for (Object[] r : toc) {
			byte[] word = ((String) r[0]).getBytes(UTF16);
			// The record length 10 is 2 + 2 + 2 + 4 bytes of numbers, plus the heading bytes.
			table.l(at + records.size()).i(10 + word.length);
			int page = (Integer) r[2];
			// The first short is always 0. pageNumber is page + 1 (one-based) and pageIndex is
			// page itself.
			records.s(0).s((Integer) r[1]).s(page + 1).i(page).b(word);
		}
		return table.b(records.toByteArray()).toByteArray();
	}

	/** The text block: start, length, frequency, kind, no primary ids, the footnote ids, text. */
	private static byte[] block(Item item, long start, int length, List<Object[]> chunks) {
		// The time span is written twice, then a 0 and the footnote count.
		Out o = new Out().l(start).i(length).l(start).i(length).s(0).s(item.notes.size());
		for (Object[] note : item.notes) {
			chunks.add(note);
			// Footnote ids are one-based places in chunks, counted across the whole book, matching
			// the chunk list ids (i + 1).
			o.s(chunks.size());
		}
		return o.b(item.text.getBytes(UTF16)).toByteArray();
	}

	/** Writes the book, and with withKey its 16-byte key file beside it (".ava" → ".key"). */
	public void write(File bookFile, boolean withKey) throws IOException {
		// Seeded from the id, so every write of one book id draws the same IVs.
		Random rnd = new Random(~bookId);
		// A running audio clock: each item starts where the one before it ended, in file order
		// across pages.
		long time = 0;
		List<Object[]> chunks = new ArrayList<Object[]>();
		List<byte[]> images = new ArrayList<byte[]>();
		List<byte[]> pageBytes = new ArrayList<byte[]>();
		for (Page page : pages) {
			Out table = new Out();
			Out data = new Out();
			for (Layer layer : page.layers) {
				Out ld = new Out();
				if (layer.flag == 1) {
					Out blocks = new Out();
					// Block layer data: the table size (12 per item), then an offset and length
					// per block (relative to the first block), then the blocks.
					ld.i(layer.items.size() * 12);
					for (Item item : layer.items) {
						byte[] b = block(item, time, itemMillis, chunks);
						time += itemMillis;
						ld.l(blocks.size()).i(b.length);
						blocks.b(b);
					}
					ld.b(blocks.toByteArray());
				} else {
					if (layer.flag == 2) {
						images.add(layer.png);
					}
					// Text and image layers write only their first item: a 2-byte blob number
					// (one-based, 0 for text) and then its block.
					ld.s(layer.flag == 2 ? images.size() : 0).b(block(layer.items.get(0), time, itemMillis, chunks));
					time += itemMillis;
				}
				// Layer table entry of 13 bytes: the offset in data, the length, and the kind
				// byte.
				table.l(data.size()).i(ld.size()).b(new byte[] { (byte) layer.flag });
				data.b(ld.toByteArray());
			}
			byte[] pageIv = iv(rnd);
			// Page layout: the table size, the 16-byte IV, the plain table, then the encrypted
			// layer data.
			pageBytes.add(new Out().i(table.size()).b(pageIv).b(table.toByteArray())
					.b(crypt(BookParser.createDecryptor(key, pageIv), data.toByteArray())).toByteArray());
		}
		// The default audio lasts exactly as long as all items; sample() has 10 items × 400 ms =
		// 4000 ms.
		byte[] sound = audioGiven ? audio : wav(time);

		List<String> props = Arrays.asList("content_type|" + contentType, "direction|rtl", "directions|[]");
		List<String> manager = productionManager == null ? new ArrayList<String>() : Arrays.asList(productionManager);
		// Ten sections in header-table order. The cover appears twice (cover and thumbnail), and
		// so do the authors (author line and authors list).
		byte[][] sections = { cover, cover, strings(props), strings(studios), strings(authors), strings(authors),
				strings(narrators), strings(translators), strings(manager), tocSection() };

		byte[] titleBytes = title.getBytes(UTF16);
		StreamCipher check = new HC128Engine();
		// The check block is the title's bytes run through HC128 under the book key with a 16-byte
		// zero IV.
		check.init(false, new ParametersWithIV(new KeyParameter(key), new byte[16]));
		byte[] checkBlock = crypt(check, titleBytes.clone());

		// Offsets: the front part, the header and its sections, pages, footnote chunks, blobs, audio.
		long headerAt = 9 + 8 + 4 + 4 + 2 * titleBytes.length + 12 + 12 + 4 + 8 * pageBytes.size()
				+ 8 + 15 * images.size() + 24 + 24 + 16 * chunks.size();
		// Header: a 4-byte version (1), 10 offset/length entries of 12 bytes each, a 16-byte IV,
		// then the sections.
		long at = headerAt + 4 + 10 * 12 + 16;
		Out header = new Out().i(1);
		for (byte[] s : sections) {
			// Absent sections are written as offset 0 and length 0 and take no space.
			header.l(s == null ? 0 : at).i(s == null ? 0 : s.length);
			at += s == null ? 0 : s.length;
		}
		// The IV sits between the table and the sections, which are written unencrypted.
		header.b(iv(rnd));
		for (byte[] s : sections) {
			if (s != null) {
				header.b(s);
			}
		}
		// Page offsets continue from the end of the header sections, in file order.
		Out pageList = new Out().i(8 * pageBytes.size());
		for (byte[] p : pageBytes) {
			pageList.l(at);
			at += p.length;
		}
		byte[] fileIv = iv(rnd);
		Out chunkList = new Out().i(16 * chunks.size());
		Out chunkData = new Out();
		for (int i = 0; i < chunks.size(); i++) {
			// Every chunk uses the single file IV with a fresh cipher, so each one starts at
			// key-stream position 0.
			byte[] text = crypt(BookParser.createDecryptor(key, fileIv), ((String) chunks.get(i)[0]).getBytes(UTF16));
			// Chunk entry of 16 bytes: id (i + 1), offset, length, and the mark's end position.
			chunkList.s(i + 1).l(at + chunkData.size()).i(text.length).s((Integer) chunks.get(i)[1]);
			chunkData.b(text);
		}
		at += chunkData.size();
		Out blobList = new Out().i(15 * images.size());
		Out blobData = new Out();
		for (int i = 0; i < images.size(); i++) {
			byte[] blobIv = iv(rnd);
			// crypt works in place; the clone keeps the caller's PNG plain for later comparison.
			byte[] enc = crypt(BookParser.createDecryptor(key, blobIv), images.get(i).clone());
			// Blob entry of 15 bytes: id, offset, a length that counts the 16-byte IV, and kind
			// byte 1.
			blobList.s(i + 1).l(at + blobData.size()).i(16 + enc.length).b(new byte[] { 1 });
			blobData.b(blobIv).b(enc);
		}
		at += blobData.size();
		Out audioData = new Out();
		// Audio goes in 204800-byte blocks, each after its own IV; the last block may be shorter.
		// wav(4000) is 352844 bytes, giving blocks of 204800 and 148044.
		for (int from = 0; sound != null && from < sound.length; from += BLOCK) {
			byte[] blockIv = iv(rnd);
			byte[] plain = Arrays.copyOfRange(sound, from, Math.min(sound.length, from + BLOCK));
			audioData.b(blockIv).b(crypt(BookParser.createDecryptor(key, blockIv), plain));
		}

		Out front = new Out().b("AVA-BOOK1".getBytes(ASCII)).b("00000001".getBytes(ASCII)).i(bookId)
				.i(titleBytes.length).b(titleBytes).b(checkBlock)
				.l(headerAt).i(header.size())
				.l(at).i(sound == null ? 0 : sound.length)
				.b(pageList.toByteArray())
				// Blob refs: the length of what follows (BookFile skips length - 4 - 15 * count).
				.i(blobList.size()).b(blobList.toByteArray())
				// Index: 24 (BookFile skips length - 24 - 18 * count), 16 unread key bytes, no entries.
				.i(24).b(iv(rnd)).i(0)
				// Footnote chunks: a length nobody reads, the IV of every chunk, the chunk list.
				.i(16 + chunkList.size()).b(fileIv).b(chunkList.toByteArray());
		// The offsets worked out beforehand must match the real size of the front part, or every
		// offset in the file is off.
		if (front.size() != headerAt) {
			throw new IllegalStateException("front part is " + front.size() + " bytes, not " + headerAt);
		}
		OutputStream out = new FileOutputStream(bookFile);
		try {
			front.writeTo(out);
			header.writeTo(out);
			for (byte[] p : pageBytes) {
				out.write(p);
			}
			chunkData.writeTo(out);
			blobData.writeTo(out);
			audioData.writeTo(out);
		} finally {
			out.close();
		}
		if (withKey) {
			// String.replace changes every ".ava" in the path, so a path must hold it only as the
			// extension.
			FileOutputStream keyOut = new FileOutputStream(bookFile.getPath().replace(".ava", ".key"));
			try {
				keyOut.write(key);
			} finally {
				keyOut.close();
			}
		}
	}

	/** A solid-colour RGB PNG of the given size. */
	public static byte[] png(int width, int height, int rgb) {
		try {
			Out raw = new Out();
			for (int y = 0; y < height; y++) {
				// Each PNG row starts with filter byte 0 (none).
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			raw.writeTo(d);
			d.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			ihdr.write(bigEndian(width));
			ihdr.write(bigEndian(height));
			// Bit depth 8, colour type 2 (RGB), then compression, filter and interlace all 0.
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		// The CRC covers the type and the data, not the length.
		crc.update(type.getBytes(ASCII));
		crc.update(data);
		png.write(bigEndian(data.length));
		png.write(type.getBytes(ASCII));
		png.write(data);
		png.write(bigEndian((int) crc.getValue()));
	}

	private static byte[] bigEndian(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/** A WAV file (16-bit mono, 44100 Hz) of a quiet 440 Hz tone lasting the given milliseconds. */
	public static byte[] wav(long millis) {
		// 400 ms gives 17640 samples and 35280 data bytes.
		int samples = (int) (millis * 44100 / 1000);
		// 36 + data size is the RIFF size, the whole file minus the first 8 bytes. The byte rate
		// is 88200 = 44100 × 2, and the block align is 2.
		Out o = new Out().b("RIFF".getBytes(ASCII)).i(36 + 2 * samples).b("WAVEfmt ".getBytes(ASCII))
				.i(16).s(1).s(1).i(44100).i(88200).s(2).s(16).b("data".getBytes(ASCII)).i(2 * samples);
		for (int i = 0; i < samples; i++) {
			// An amplitude of 3000 out of 32767 keeps the tone quiet.
			o.s((int) (3000 * Math.sin(2 * Math.PI * 440 * i / 44100.0)));
		}
		return o.toByteArray();
	}

	/** Writes the two bundled books, doayeArafe.ava and about.ava, into the folder args[0]; no key files. */
	public static void main(String[] args) throws IOException {
		BookWriter arafe = new BookWriter().title("دعای عرفه").bookId(0x0A7AFE01).itemMillis(400)
				.authors("امام حسین (ع)").narrators("گوینده‌ی نمونه").translators("مترجم نمونه")
				.cover(png(48, 64, 0x1B5E20));
		arafe.page().heading("دعای عرفه")
				.sentences("ستایش از آن پروردگاری است که آسمان و زمین را آفرید.",
						"او نزدیک‌تر از هر نزدیکی است و شنونده‌ی هر خواهشی.")
				.footnote(" ۱", "عرفه روز نهم ماه ذی‌الحجه است.")
				.sentences("در این روز دل‌ها به سوی او رو می‌کنند.");
		arafe.page().heading("در ستایش پروردگار")
				.sentences("ای آن که بخشش تو پایانی ندارد.", "ای آن که مهرت همه‌ی جهان را فرا گرفته است.")
				.image(png(64, 40, 0xC8A165), "صحرای عرفات در هنگام غروب");
		arafe.page().heading("در خواستن")
				.sentences("خدایا دل ما را به نور خود روشن کن.", "ما را از یاد خود دور مکن.",
						"و ما را به راه راست رهنمون باش.");
		arafe.toc("دعای عرفه", 1, 0).toc("در ستایش پروردگار", 2, 1).toc("در خواستن", 2, 2);
		arafe.write(new File(args[0], "doayeArafe.ava"), false);

		BookWriter about = new BookWriter().title("درباره‌ی کتاب").bookId(0x0A7AFE02).itemMillis(400)
				.authors("گروه سازنده").narrators("گوینده‌ی نمونه").cover(png(48, 64, 0x0D47A1));
		about.page().heading("درباره‌ی این برنامه")
				.sentences("این برنامه متن دعا را همراه با صدای آن نشان می‌دهد.",
						"هر جمله هنگام خوانده شدن برجسته می‌شود.")
				.footnote(" ۱", "صدا و متن با هم پیش می‌روند.")
				.image(png(32, 32, 0x6A1B9A), "نشان برنامه");
		about.toc("درباره‌ی این برنامه", 1, 0);
		about.write(new File(args[0], "about.ava"), false);
	}
}

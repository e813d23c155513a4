/*
 * Static helpers that decode the book format: little-endian integers, spans and fixed-size record
 * tables, the header and metadata sections, and encrypted pages, text chunks and blobs. Decryption
 * uses HC-128 stream ciphers built by createDecryptor. Lengths taken from the file go through
 * ensureAvailable or readBytes before arrays are allocated, so short input ends in an IOException.
 * readPage is the deepest path: it reads a page's layer table, decrypts the layer bytes in order,
 * then seeks out each referenced text chunk and blob.
 */
package ir.evriren.bookfile;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

abstract class BookParser {
	/**
	 * HC-128 with init(false) decrypts. As a stream cipher it consumes keystream per byte, so
	 * bytes must be fed in their stored order.
	 */
	public static StreamCipher createDecryptor(byte[] key, byte[] iv) {
		StreamCipher decryptor = new HC128Engine();
		KeyParameter keySource = new KeyParameter(key);
		ParametersWithIV ivAndKeySource = new ParametersWithIV(keySource, iv);
		decryptor.init(false, ivAndKeySource);
		return decryptor;
	}

	/**
	 * Seeks to the chunk, decrypts size bytes with a fresh cipher and decodes them as UTF-16LE.
	 * The chunk's id and end become the entry's start and end. A null chunk, as findChunkInfo
	 * returns for an unknown id, throws.
	 */
	private static TextEntry readTextEntry(RandomAccessFile input, ChunkInfo index, byte[] headerKey, byte[] iv) throws IOException {
		if (index == null) {
			throw new IOException("missing text chunk");
		}
		input.seek(index.offset);
		ensureAvailable(input, index.size);
		byte[] encData = new byte[index.size];
		StreamCipher decryptor = createDecryptor(headerKey, iv);
		for (int i = 0; i < index.size; i++) {
			encData[i] = decryptor.returnByte(input.readByte());
		}
		return new TextEntry(new String(encData, "UTF-16LE"), index.id, index.end);
	}

	/**
	 * Linear search that returns the first chunk whose id matches, or null.
	 */
	private static ChunkInfo findChunkInfo(List textIndexes, int offset) {
		for (Object obj : textIndexes) {
			ChunkInfo index = (ChunkInfo) obj;
			if (index.id == offset) {
				return index;
			}
		}
		return null;
	}

	/**
	 * Sections are read without seeking: each present section must directly follow the previous
	 * one after the header, in the order cover, thumbnail, properties, studios, authors, lines,
	 * narrators, translators, production manager, toc. An absent section consumes no bytes.
	 */
	static BookData readBookData(RandomAccessFile file, BookHeader header) throws IOException {
		BookData book = new BookData();
		if (hasSection(header.coverSpan)) {
			book.coverImage = readBytes(file, header.coverSpan.size);
		}
		if (hasSection(header.thumbnailSpan)) {
			book.thumbnail = readBytes(file, header.thumbnailSpan.size);
		}
		if (hasSection(header.propertiesSpan)) {
			byte[] bytes = readBytes(file, header.propertiesSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			// The first int of a list section is ignored. The second is the byte size of the span
			// table at 12 bytes per span, so 36 means 3 entries.
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				// Entry texts lie back to back after the table; only each span's size is used,
				// never its offset.
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				book.properties.add(splitKeyValue(text));
			}
		}
		if (hasSection(header.studiosSpan)) {
			byte[] bytes = readBytes(file, header.studiosSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				book.studios.add(text);
			}
		}
		if (hasSection(header.authorsSpan)) {
			byte[] bytes = readBytes(file, header.authorsSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				book.authors.add(text);
			}
		}
		if (hasSection(header.linesSpan)) {
			byte[] bytes = readBytes(file, header.linesSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				// Lines, narrators and translators are kept as KeyValue pairs, and studios and
				// authors as plain strings.
				book.lines.add(splitKeyValue(text));
			}
		}
		if (hasSection(header.narratorsSpan)) {
			byte[] bytes = readBytes(file, header.narratorsSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				book.narrators.add(splitKeyValue(text));
			}
		}
		if (hasSection(header.translatorsSpan)) {
			byte[] bytes = readBytes(file, header.translatorsSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				book.translators.add(splitKeyValue(text));
			}
		}
		if (hasSection(header.productionManagerSpan)) {
			byte[] bytes = readBytes(file, header.productionManagerSpan.size);
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			readInt2(dataIn);
			int recordCount = readInt2(dataIn) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(dataIn));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				String text = new String(readBytes(dataIn, span.size), "UTF-16LE");
				KeyValue kv = splitKeyValue(text);
				// Each record overwrites the same object, so only the last one survives.
				book.productionManager.key = kv.key;
				book.productionManager.value = kv.value;
			}
		}
		if (hasSection(header.tocSpan)) {
			// Unlike the other sections, the toc is parsed straight from the file rather than from
			// a buffered copy.
			readInt2(file);
			int recordCount = readInt2(file) / 12;
			List records = new ArrayList();
			for (int i = 0; i < recordCount; i++) {
				records.add(readSpan(file));
			}
			for (Object obj : records) {
				Span span = (Span) obj;
				WordRecord record = new WordRecord();
				record.length = readShort2(file);
				record.tier = readShort2(file);
				record.pageNumber = readShort2(file);
				record.pageIndex = readInt2(file);
				// Each record has 10 fixed bytes (three shorts and an int), so a span size of 30
				// leaves 20 bytes, or 10 UTF-16 characters, of heading.
				record.heading = new String(readBytes(file, span.size - 10), "UTF-16LE");
				
				book.toc.add(record);
			}
		}
		
		return book;
	}

	/**
	 * Reads the version, ten spans and the header key in field order. Any IOException returns
	 * null, which parse turns into an invalid-header error.
	 */
	static BookHeader readHeader(RandomAccessFile file) {
		try {
			BookHeader header = new BookHeader();
			header.fileVersion = readInt2(file);
			header.coverSpan = readSpan(file);
			header.thumbnailSpan = readSpan(file);
			header.propertiesSpan = readSpan(file);
			header.studiosSpan = readSpan(file);
			header.authorsSpan = readSpan(file);
			header.linesSpan = readSpan(file);
			header.narratorsSpan = readSpan(file);
			header.translatorsSpan = readSpan(file);
			header.productionManagerSpan = readSpan(file);
			header.tocSpan = readSpan(file);
			header.headerKey = readBytes(file, 16);
			return header;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits at the first bar only, so "a|b|c" gives key "a" and value "b|c". Without a bar, the
	 * whole text is the key and the value stays empty.
	 */
	private static KeyValue splitKeyValue(String value) {
		int pos = value.indexOf("|");
		String[] parts;
		if (pos == -1) {
			parts = new String[] { value };
		} else {
			parts = new String[] { value.substring(0, pos), value.substring(pos + 1) };
		}
		KeyValue kv = new KeyValue();
		if (parts.length > 0) {
			kv.key = parts[0];
		}
		if (parts.length > 1) {
			kv.value = parts[1];
		}
		return kv;
	}

	/**
	 * A page starts with a byte length and a 16-byte IV, followed by 13-byte layer records (8-byte
	 * offset, 4-byte size, 1-byte type); a length of 39 means 3 layers.
	 */
	static SearchIndex readPage(RandomAccessFile file, byte[] key, List chunks, byte[] iv, List blobs) throws IOException {
		SearchIndex page = new SearchIndex();
		int recordLength = BookParser.readInt2(file);
		byte[] indexIvBytes = BookParser.readBytes(file, 16);
		
		final int recordCount = recordLength / 13;

		List layerIndexes = new ArrayList();
		for (int i = 0; i < recordCount; i++) {
			long offset = BookParser.readLong2(file);
			int size = BookParser.readInt2(file);
			byte type = file.readByte();
			layerIndexes.add(new Stamp(offset, size, type));
		}

		//Decrypting layers data section
		StreamCipher indexDecryptor = BookParser.createDecryptor(key, indexIvBytes);
		// One cipher runs across all layers, so the layer bytes are read in table order right
		// after the table; the record offsets play no part here.
		for (Object layer : layerIndexes) {
			Stamp layerInfo = (Stamp) layer;
			ensureAvailable(file, layerInfo.size);
			byte[] data = new byte[layerInfo.size];
			for (int i = 0; i < data.length; i++) {
				data[i] = indexDecryptor.returnByte(file.readByte());
			}

			// A type other than 0, 1 or 2 is still decrypted, which keeps the keystream aligned,
			// but it is not added to the page.
			if(layerInfo.type == 0)
				page.addLayer(new TextLayer(data));
			
			if(layerInfo.type == 1)
				page.addLayer(new BlockLayer(data));
			
			if(layerInfo.type == 2)
				page.addLayer(new ContainsLayer(data));
		}

		//Decode text
		for (SearchLayer obj : (List<SearchLayer>) page.getLayers()) {
			if( obj instanceof BlockLayer){
				BlockLayer currentLayer = (BlockLayer)obj;

				List blocks = currentLayer.getBlocks();
				for (Object obj1 : blocks) {
					TextBlock block = (TextBlock) obj1;
					List targets = block.getAlternateIds();
					for (Object obj2 : targets) {
						int chunkID = ((Short)obj2).shortValue();
						ChunkInfo ix = BookParser.findChunkInfo(chunks, chunkID);
	
						block.addTarget(BookParser.readTextEntry(file, ix, key, iv));
					}
				}
			}
			
			if( obj instanceof TextLayer){
				for(Object tObj : ((TextLayer)obj).index.getAlternateIds()){
					int chunkID = ((Short)tObj).shortValue();
					ChunkInfo ix = BookParser.findChunkInfo(chunks, chunkID);
					((TextLayer)obj).index.addTarget(BookParser.readTextEntry(file, ix, key, iv));
				}
			}

			if( obj instanceof ContainsLayer){
				for(Object tObj : ((ContainsLayer)obj).index.getAlternateIds()){
					int chunkID = ((Short)tObj).shortValue();
					ChunkInfo ix = BookParser.findChunkInfo(chunks, chunkID);
					((ContainsLayer)obj).index.addTarget(BookParser.readTextEntry(file, ix, key, iv));
				}
			}
		}

		// Blob headers are attached in a separate pass, after every text chunk has been read.
		for(SearchLayer obj : (List<SearchLayer>) page.getLayers()){
			if( obj instanceof ContainsLayer) {
				BlobRef blob = BookParser.findBlobRef(blobs, ((ContainsLayer)obj).code);
				((ContainsLayer)obj).header = BookParser.readBlob(file, blob, key);
			}
		}
		return page;
	}

	/**
	 * A blob begins with its own 16-byte IV, which ix.size includes. The rest is decrypted with
	 * that IV and headerKey.
	 */
	private static Header readBlob(RandomAccessFile file, BlobRef ix, byte[] headerKey) throws IOException {
		if (ix == null) {
			throw new IOException("missing blob");
		}
		file.seek(ix.offset);
		byte[] iv = readBytes(file, 16);
		ensureAvailable(file, ix.size - 16L);
		StreamCipher decryptor = createDecryptor(headerKey, iv);
		byte[] encData = new byte[ix.size - 16];
		file.read(encData);
		for (int i = 0; i < encData.length; i++) {
			encData[i] = decryptor.returnByte(encData[i]);
		}
		return new Header(ix.id, encData, ix.type);
	}

	/**
	 * A zero size or a zero offset means the section is absent.
	 */
	private static boolean hasSection(Span span) {
		return span.size != 0 && span.offset != 0;
	}

	/**
	 * Little-endian: bytes 0x34 then 0x12 are swapped and read as 0x1234.
	 */
	static short readShort2(DataInput reader) throws IOException {
		byte[] temp = new byte[2];
		temp[1] = reader.readByte();
		temp[0] = reader.readByte();
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(temp);
		DataInputStream dataIn = new DataInputStream(bytesIn);
		return dataIn.readShort();
	}

	/**
	 * Checked before arrays are allocated, so a corrupt or negative length ends in EOFException
	 * rather than a huge allocation.
	 */
	private static void ensureAvailable(RandomAccessFile file, long length) throws IOException {
		if (length < 0 || length > file.length() - file.getFilePointer()) {
			throw new EOFException();
		}
	}

	/**
	 * For a DataInputStream over a byte array, available() is the exact remaining count. Readers
	 * other than that and RandomAccessFile get no advance check.
	 */
	static byte[] readBytes(DataInput reader, int length) throws IOException {
		if (length < 0) {
			throw new EOFException();
		}
		if (reader instanceof RandomAccessFile) {
			ensureAvailable((RandomAccessFile) reader, length);
		} else if (reader instanceof DataInputStream && length > ((DataInputStream) reader).available()) {
			throw new EOFException();
		}
		byte[] retVal = new byte[length];
		reader.readFully(retVal);
		return retVal;
	}

	/**
	 * Four little-endian bytes: 01 00 00 00 yields 1.
	 */
	static int readInt2(DataInput reader) throws IOException {
		byte[] temp = new byte[4];
		temp[3] = reader.readByte();
		temp[2] = reader.readByte();
		temp[1] = reader.readByte();
		temp[0] = reader.readByte();
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(temp);
		DataInputStream dataIn = new DataInputStream(bytesIn);
		return dataIn.readInt();
	}

	private static BlobRef findBlobRef(List blobs, int code) {
		for (Object obj : blobs) {
			BlobRef bs = (BlobRef) obj;
			if (bs.id == code) {
				return bs;
			}
		}
		return null;
	}

	static long readLong2(DataInput reader) throws IOException {
		byte[] temp = new byte[8];
		temp[7] = reader.readByte();
		temp[6] = reader.readByte();
		temp[5] = reader.readByte();
		temp[4] = reader.readByte();
		temp[3] = reader.readByte();
		temp[2] = reader.readByte();
		temp[1] = reader.readByte();
		temp[0] = reader.readByte();
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(temp);
		DataInputStream dataIn = new DataInputStream(bytesIn);
		return dataIn.readLong();
	}

	/**
	 * Java evaluates arguments left to right, so the 8-byte offset is read before the 4-byte size.
	 */
	static Span readSpan(DataInput reader) throws IOException {
		return new Span(readLong2(reader), readInt2(reader));
	}

	static List readLongList(DataInput reader) throws IOException {
		List retVal = new ArrayList();
		int length = readInt2(reader);
		// The stored length is in bytes at 8 per entry, so 24 yields 3 offsets.
		for (int i = 0; i < length / 8; i += 1) {
			retVal.add(Long.valueOf(readLong2(reader)));
		}
		return retVal;
	}

	static List readBlobRefs(DataInput reader) throws IOException {
		List retVal = new ArrayList();
		int length = readInt2(reader);
		for (int i = 0; i < length / 15; i += 1) {
			// 15-byte records: a short, a long, an int and one byte, read in argument order.
			retVal.add(new BlobRef(readShort2(reader), readLong2(reader), readInt2(reader), reader.readByte()));
		}
		return retVal;
	}

	static List readIndexEntries(DataInput reader) throws IOException {
		List retVal = new ArrayList();
		int length = readInt2(reader);
		for (int i = 0; i < length / 18; i += 1) {
			// 18-byte records: a short, a long, an int and two shorts.
			retVal.add(new IndexEntry(readShort2(reader), readLong2(reader), readInt2(reader), readShort2(reader), readShort2(reader)));
		}
		return retVal;
	}

	static List readChunkInfos(DataInput reader) throws IOException {
		List retVal = new ArrayList();
		int length = readInt2(reader);
		for (int i = 0; i < length / 16; i += 1) {
			// 16-byte records: a short, a long, an int and a short.
			retVal.add(new ChunkInfo(readShort2(reader), readLong2(reader), readInt2(reader), readShort2(reader)));
		}
		return retVal;
	}
}

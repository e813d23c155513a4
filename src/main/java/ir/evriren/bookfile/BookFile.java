/*
 * Opens a book file, reads its preamble and tables in one pass in the constructor, then closes the
 * file; later reads reopen it by path. parse reads the magic, code, book id and title, plus a
 * check block decrypted with the supplied key to set verified. It then reads the span,
 * page-offset, blob, index and chunk tables, and finally the header and metadata through
 * BookParser. readDecrypted serves decrypted audio bytes from the audio span, and getPage decrypts
 * one page through BookParser.readPage using the stored chunk table, IV and blob refs. Both read
 * methods are synchronized because they share the file field.
 */
package ir.evriren.bookfile;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.ByteConverter;
import ir.evriren.doayeArafe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class BookFile {
	private BookHeader header;
	private List pageOffsets;
	/**
	 * True only when a key was given and every decrypted check byte equals the matching title
	 * byte.
	 */
	public boolean verified = false;
	private Span headerSpan;
	/**
	 * Location of the encrypted audio stream; its size bounds readDecrypted and decides the layout
	 * mode.
	 */
	private Span audioSpan;
	private String code;
	private byte[] iv;
	private List indexEntries;
	private List blobRefs;
	private byte[] keyBytes;
	/**
	 * Open only while parse or a read call runs, and null between them.
	 */
	private RandomAccessFile file;
	private String magic;
	private List chunkInfos;
    private byte[] decryptKey;
    private String path;
    private String title;
    private BookData content;
    public String bookId;

    /**
     * Reads only the book id. It skips the 9-byte magic and the 8-byte code, then reverses the
     * next 4 bytes, in the same order parse uses.
     */
    public static String readBookId(File f) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
            BookParser.readBytes(file, 17);

            byte[] idBytes = new byte[4];
            idBytes[3] = file.readByte();
            idBytes[2] = file.readByte();
            idBytes[1] = file.readByte();
            idBytes[0] = file.readByte();

            String retVal = ByteConverter.bytesToString(idBytes);

            return retVal;
        }
    }

    /**
     * When parse fails, the toast is shown and the object is still returned, with the fields parse
     * had not reached left unset.
     */
    public BookFile(String path, byte[] key) {
		this.path = path;
        decryptKey = key;

        try {
            parse();
        } catch (IOException e) {
            // A parse that fails part way still closes the file it opened.
            try { if (file != null) closeFile(); } catch (IOException ignored) { }
            PlayerApp.showToast(PlayerApp.getAppContext().getString(R.string.err_invalid_file_format));
        }
    }

    private void parse() throws IOException {
        openFile();
        magic = new String(BookParser.readBytes(file, 9));
        code = new String(BookParser.readBytes(file, 8));
        byte[] vbs = new byte[4];
        // The id is stored little-endian and is reversed here, as in readBookId.
        vbs[3] = file.readByte();vbs[2] = file.readByte();vbs[1] = file.readByte();vbs[0] = file.readByte();
        bookId = ByteConverter.bytesToString(vbs);
        // One length governs both reads, so the check block has exactly as many bytes as the
        // title.
        int length = BookParser.readInt2(file);
        byte[] titleBytes = BookParser.readBytes(file, length);
        byte [] fontBase = BookParser.readBytes(file, length);
        if (decryptKey != null) {
            // The decrypted check block has to match the title bytes.
            StreamCipher decryptor = new HC128Engine();
            decryptor.init(false, new ParametersWithIV(new KeyParameter(decryptKey), new byte[16]));
            verified = true;
            // The loop does not stop at a mismatch, so the whole block is decrypted, and any
            // single differing byte leaves verified false.
            for (int i = 0; i < fontBase.length; i++) {
                fontBase[i] = decryptor.returnByte(fontBase[i]);
                if (fontBase[i] != titleBytes[i]) {
                    verified = false;
                }
            }
        }
        title = new String(titleBytes, "UTF-16LE");
        headerSpan = BookParser.readSpan(file);
        file.getFilePointer();
        audioSpan = BookParser.readSpan(file);
        pageOffsets = BookParser.readLongList(file);
        int blobTableLength = BookParser.readInt2(file);
        blobRefs = BookParser.readBlobRefs(file);
        // The table length counts the inner 4-byte length and 15 bytes per ref, so 49 with 3 refs
        // skips nothing.
        file.skipBytes(blobTableLength - this.blobRefs.size() * 15 - 4); //Skip others (if any).
        int indexLength = BookParser.readInt2(file);
        keyBytes = BookParser.readBytes(file, 16);
        indexEntries = BookParser.readIndexEntries(file);
        // Whatever lies past the entries and the 24 counted bytes is skipped; 78 with 3 entries
        // skips nothing.
        file.skipBytes(indexLength - this.indexEntries.size() * 18 - 24); //Skip others (if any).
        BookParser.readInt2(file);
        iv = BookParser.readBytes(file, 16);
        chunkInfos = BookParser.readChunkInfos(file);
        // The header is located by seeking, and the metadata sections are then read from wherever
        // the header ends.
        file.seek(this.headerSpan.offset);
        header = BookParser.readHeader(file);
        if (header == null) {
            throw new IOException("invalid header");
        }
        content = BookParser.readBookData(file, header);
        closeFile();
    }

    private void openFile() throws FileNotFoundException {
        File filePtr = new File(this.path);
		file = new RandomAccessFile(filePtr, "r");
	}

    private void closeFile() throws IOException {
        file.close();
        file = null;
	}

	/**
	 * Copies decrypted audio bytes into dst, up to destLength of them, starting at audio position
	 * destPos, and returns how many were counted. The request is clamped to the audio size and
	 * split into 204800-byte blocks. Each block's piece is decrypted with that block's own IV. dst
	 * needs room for the clamped length.
	 */
	public final synchronized int readDecrypted(ByteBuffer dst, long destPos, long destLength) {
		long length = destLength;
		if (audioSpan.size - destPos < length) {
			length = audioSpan.size - destPos;
		}
		
		long end = destPos + length;
		long dataStart = destPos;

		long audioOffset = audioSpan.offset;

		// For example, destPos 204700 and length 200 give end 204900, so blocks 0 and 1 are read:
		// 100 bytes from each.
		long startBlock = dataStart / 204800L;
		long endBlock = end / 204800L;

		try {
			openFile();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Without the file nothing is read.
			return 0;
		}
		for (long block = startBlock; block <= endBlock; block += 1) {
			int blockStart = 0;
			int blockEnd = 204800;
			
			if (block == startBlock) {
				blockStart = (int)dataStart % 204800;
			}
			if (block == endBlock) {
				// If end lands exactly on a block boundary, this last block has an empty range,
				// but its IV is still read.
				blockEnd = (int)end % 204800;
			}
			
			// Every 204800-byte block is preceded by its own 16-byte IV.
			long ivOffset = 204800L*block + audioOffset + (block * 16L);
			
			byte[] iv = new byte[16];
			byte[] src = new byte[blockEnd - blockStart];
			try {
				file.seek(ivOffset);
				file.readFully(iv);
				
				file.seek(ivOffset + 16L + blockStart);
				file.readFully(src);
			} catch (IOException e) {
				e.printStackTrace();
				// Only the blocks before this one count as read; this one is not decrypted.
				length = block == startBlock ? 0 : 204800L * block - dataStart;
				// With dataStart 100 and block 2 failing, 409500 bytes are reported, which is what
				// blocks 0 and 1 delivered.
				break;
			}

			StreamCipher decryptor = BookParser.createDecryptor(this.decryptKey, iv);
			//Skip starting bytes.
			for (int i = 0; i < blockStart; i++) {
				// Feeding blockStart dummy bytes advances the keystream, so decryption lines up
				// when a piece starts mid-block.
				decryptor.returnByte((byte)0);
			}
			//Decrypt all bytes.
			for (int i = 0; i < src.length; i++) {
				src[i] = decryptor.returnByte(src[i]);
			}
			dst.put(src);
		}
		try {
			closeFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return (int) length;
	}

	/**
	 * Returns the decrypted page at pageID, or null when the file cannot be opened or read. A
	 * pageID at or past the page count throws a checked Exception, which rethrow passes on
	 * unchecked. A negative pageID fails in the list lookup and is passed on the same way.
	 */
	public final synchronized SearchIndex getPage(int pageID) {
        try {
            if (pageID >= pageOffsets.size()) {
                throw new Exception("invalid index");
            }

            try {
                long offset = ((Long) pageOffsets.get(pageID)).longValue();
                openFile();
                file.seek(offset);
                SearchIndex page = BookParser.readPage(file, decryptKey, chunkInfos, iv, blobRefs);
                closeFile();
                return page;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                // The page could not be read, but the file opened above is still closed.
                try { closeFile(); } catch (IOException ignored) { }
                return null;
            }

        } catch (Throwable thrown){
            throw rethrow(thrown);
        }
    }

        public final String getTitle()
    {
        return title;
    }

    public final int getPageCount()
    {
        return pageOffsets.size();
    }

    public final byte[] getCoverBytes(){
        return content.coverImage;
    }

    /**
     * Returns the first content_type property as an int, with the key compared case-insensitively,
     * and otherwise BOOK's code 0. A non-numeric value throws NumberFormatException.
     */
    public final int getContentType(){
        int result = ContentType.BOOK.getCode();
        for (KeyValue kv : (List<KeyValue>) content.properties) {
            String key = kv.key.toLowerCase();
            if(key.compareTo("content_type") == 0){
                result = Integer.parseInt(kv.value);
                break;
            }
        }

        return result;
    }

    public final BookData getContent()
    {
        return content;
    }

    public final int getLayoutMode()
    {
        // More than 32 bytes of audio gives mode 0; 32 bytes or fewer gives 1.
        return this.audioSpan.size > 32 ? 0 : 1;
    }

    public final long getAudioLength()
    {
        return this.audioSpan.size;
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable escapes
        // without a throws clause. The return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

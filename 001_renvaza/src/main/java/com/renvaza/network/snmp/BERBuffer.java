package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class contains raw data in the BER (Basic Encoding Rules).
 *
 */
public class BERBuffer {
	/**
	 * SNMPv2 exception tags are context class and primitive, numbered 0 to 2. They are always
	 * written with empty content.
	 */
	static final int NO_SUCH_OBJECT_EXCEPTION   = 0x80;
	static final int NO_SUCH_INSTANCE_EXCEPTION = 0x81;
	static final int END_OF_MIB_VIEW_EXCEPTION  = 0x82;

	/**
	 * In a length byte the high bit selects the long form, and the low 7 bits then count the
	 * length bytes that follow.
	 */
	private static final int LONG_LEN     = 0x80;
	/**
	 * When the low five tag bits are all set, a multi-byte tag number follows; this class rejects
	 * that form.
	 */
	private static final int EXTENSION_ID = 0x1F;
	private static final int CONSTRUCTOR  = 0x20;
	private static final int CONTEXT      = 0x80;
	private static final int APPLICATION  = 0x40;

	static final int BOOLEAN   = 0x01;
	static final int INTEGER   = 0x02;
	static final int BIT_STR   = 0x03;
	static final int OCTET_STR = 0x04;
	static final int NULL      = 0x05;
	static final int OBJECT_ID = 0x06;
	static final int SEQUENCE  = 0x10;
	static final int SET       = 0x11;

	/**
	 * Application-class tags, e.g. TIME_TICKS is 0x43 and COUNTER64 is 0x46.
	 */
	static final int IP_ADDRESS   = APPLICATION | 0;
	static final int COUNTER      = APPLICATION | 1;
	static final int GAUGE        = APPLICATION | 2;
	static final int TIME_TICKS   = APPLICATION | 3;
	static final int OPAQUE       = APPLICATION | 4;
	static final int COUNTER64    = APPLICATION | 6;
	/**
	 * PDU tags are context class and constructed, e.g. GET_RESP is 0xA2 and REPORT is 0xA8.
	 */
	static final int GET_REQ      = CONTEXT | CONSTRUCTOR | 0;
	static final int GET_NEXT_REQ = CONTEXT | CONSTRUCTOR | 1;
	static final int GET_RESP     = CONTEXT | CONSTRUCTOR | 2;
	static final int SET_REQ      = CONTEXT | CONSTRUCTOR | 3;
	static final int TRAP         = CONTEXT | CONSTRUCTOR | 4;
	static final int BULK         = CONTEXT | CONSTRUCTOR | 5;
	static final int INFORM       = CONTEXT | CONSTRUCTOR | 6;
	static final int TRAPv2       = CONTEXT | CONSTRUCTOR | 7;
	static final int REPORT       = CONTEXT | CONSTRUCTOR | 8;

	/**
	 * buf may be longer than length; only the first length bytes hold data.
	 */
	private byte[] buf;
	private int length;

	/**
	 * Generates BERBuffer object by specific values.
	 * @param tmpBuf Values within BERBuffer
	 */
	BERBuffer(byte[] tmpBuf) {
		// Cloned so later changes to the caller's array do not reach this buffer.
		this.buf = tmpBuf.clone();
		this.length = tmpBuf.length;
	}

	/**
	 * Generates BERBuffer object by specific val nd length.
	 * @param tmpBuf Values within BERBuffer
	 * @param tmpLength Length off tmpBuf.
	 */
	BERBuffer(byte[] tmpBuf, int tmpLength) {
		// Copies only the first tmpLength bytes; tmpLength must not exceed tmpBuf.length.
		this.buf = new byte[tmpLength];
		System.arraycopy(tmpBuf, 0, this.buf, 0, tmpLength);
		this.length = tmpLength;
	}

	/**
	 * Generate an empty BERBuffer of the size 32.
	 */
	BERBuffer() {
		this.buf = new byte[32];
	}

/**
 * Set BERBuffer length to zero
 */
	void clear() {
		this.length = 0;
	}

	/**
	 * Append a byte array to the end of the local BERBuffer
	 * and realloc a new buffer if it gets too small.
	 * @param bytestr New ber object bytes
	 * @return actual BERBuffer
	 */
	BERBuffer append(byte[] bytestr) {
		// Grows to exactly the needed size, so repeated appends can reallocate every time.
		if (this.buf.length - this.length < bytestr.length) {
			this.realloc(this.length + bytestr.length);
		}

		System.arraycopy(bytestr, 0, this.buf, this.length, bytestr.length);
		this.length += bytestr.length;
		return this;
	}

	/**
	 * Append a BERBuffer to the end of the local BERBuffer.
	 * If the local buffer gets too small, force realloc
	 * @param bistr BERBuffer
	 * @return Extended local BERBuffer
	 */
	BERBuffer append(BERBuffer bistr) {
		return this.append(bistr.buf, bistr.length);
	}

	/**
	 * Append a byte array to the end of the local BERBuffer.
	 * If the local buffer gets too small, force realloc
	 * @param bytestr new buffer bytes
	 * @param len length of the byte arry
	 * @return Actual BERBuffer
	 */
	BERBuffer append(byte[] bytestr, int len) {
		if (this.buf.length - this.length < len) {
			this.realloc(this.length + len);
		}

		System.arraycopy(bytestr, 0, this.buf, this.length, len);
		this.length += len;
		return this;
	}

	/**
	 * Insert a byte at the specific position.
	 * @param idx The index where the byte is added
	 * @param byt The new byte
	 */
	void insert(int idx, byte byt) {
		// Grows by 32 when full. idx must lie in 0..length, and the bytes from idx on move right
		// by one.
		if (this.buf.length == this.length) {
			this.realloc();
		}

		System.arraycopy(this.buf, idx, this.buf, idx + 1, this.length - idx);
		this.length++;
		this.buf[idx] = byt;
	}

	/**
	 * Append an integer to the end of the local BERBuffer.
	 * @param val New Integer
	 */
	void append(int val) {
		// Keeps only the low 8 bits, e.g. 0x1A2 appends 0xA2.
		this.append((byte) val);
	}

	/**
	 * Append a byte to the end of the local BERBuffer.
	 * @param val new bute
	 */
	void append(byte val) {
		if (this.buf.length == this.length) {
			this.realloc();
		}

		this.buf[this.length] = val;
		this.length++;
	}

	/**
	 * Force the reallocation of the local buffer, if it is modified
	 * afterwards.
	 */
	private void realloc() {
		byte[] newbuf = new byte[this.buf.length + 32];
		System.arraycopy(this.buf, 0, newbuf, 0, this.buf.length);
		this.buf = newbuf;
	}

	/**
	 * Force the reallocation of the local buffer, if it is modified
	 * afterwards.
	 * @param minlen size the new buffer
	 */
	private void realloc(int minlen) {
		byte[] newbuf = new byte[minlen];
		// Callers only come here when free space is short, so minlen exceeds buf.length and the
		// whole old array fits.
		System.arraycopy(this.buf, 0, newbuf, 0, this.buf.length);
		this.buf = newbuf;
	}

	@Override
	public String toString() {
		return new OctetString(this.buf, this.length).toHexString();
	}

	/**
	 * Convert a BERBuffer into an Octet String.
	 * @return Converted Octet String
	 */
	OctetString toOctetString() {
		return new OctetString(this.buf, this.length);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares only the used bytes; spare capacity is ignored.
		if (obj instanceof BERBuffer) {
			BERBuffer bistr = (BERBuffer) obj;

			if (bistr.length != this.length) {
				return false;
			}
			for (int x = 0; x < bistr.length; x++) {
				if (bistr.buf[x] != this.buf[x]) {
					return false;
				}
			}
			return true;
		}
		return false;

	}

	/**
	 * Get the buffer as byte array.
	 * @return byte array
	 */
	byte[] getByte() {
		// Returns a copy trimmed to length, so callers cannot change this buffer through it.
		byte[] bytestr = new byte[this.length];
		System.arraycopy(this.buf, 0, bytestr, 0, this.length);
		return bytestr;
	}

	/**
	 * Get an new iterator object to inter in this BERBuffer.
	 * @return New iterator
	 */
	Iterator getIterator() {
		return new Iterator();
	}

	/**
	 * Build an IP address object into the buffer.
	 * @param addr IP Address.
	 */
	void buildIpAddress(InetAddress addr) {
		this.build(IP_ADDRESS, addr.getAddress());
	}

	/**
	 * Build a counter object into the buffer. This works like the other counter
	 * objects.
	 * @param counter Counter object
	 * @throws BERException Excaption with BERBuffer
	 */
	void buildCounter(Counter counter) throws BERException {
		this.build(COUNTER, this.encode(counter.longValue(), true));
	}

	/**
	 * Build a counter gauge object into the buffer.
	 * @param gauge Gauge object
	 */
	void buildGauge(Gauge gauge) {
		this.build(GAUGE, this.encode(gauge.longValue(), true));
	}

	/**
	 * Build a timeticks object into the buffer.
	 * @param tick TimeTick object
	 */
	void buildTimeTicks(TimeTicks tick) {
		this.build(TIME_TICKS, this.encode(tick.longValue(), true));
	}

	/**
	 * Build a null object into the buffer.
	 */
	void buildNull() {
		this.buildHeader(NULL, 0);
	}

	/**
	 * Build a integer and put it into the buffer.
	 * @param num integer
	 */
	void buildInt(int num) {
		// Passing false lets leading 0xFF bytes be dropped too, giving the shortest
		// two's-complement form, e.g. -1 becomes the single byte 0xFF.
		this.build(INTEGER, this.encode(num, false));
	}

	/**
	 * Build an Integer and put it into the buffer.
	 * @param num Integer Object
	 */
	void buildInteger(Integer num) {
		buildInt(num.intValue());
	}

	/**
	 * Build an Octet String and put it into the buffer.
	 * @param octstr Octet String
	 */
	void buildOctetString(OctetString octstr) {
		this.build(OCTET_STR, octstr.getBytes());
	}

/**
 * Building of an SNMP exception
 * @param exception Exceptiontype.
 */
	void buildException(int exception) {
		// Any other value writes nothing.
		if (exception == NO_SUCH_INSTANCE_EXCEPTION
				|| exception == NO_SUCH_OBJECT_EXCEPTION
				|| exception == END_OF_MIB_VIEW_EXCEPTION) {
			this.build(exception, new byte[0]);
		}
	}

	/**
	 * Build the object content and generate a buffer with it.
	 * @param type Object type
	 * @param obj Object content
	 */
	void build(int type, byte[] obj) {
		this.build(type, obj, obj.length);

	}

	/**
	 * Build the object content with specific length and generate a buffer with
	 * it.
	 * @param type Object type
	 * @param obj Object content
	 * @param len length of the content
	 */
	void build(int type, byte[] obj, int len) {
		this.buildHeader(type, len);
		this.append(obj, len);
	}

	/**
	 * Build the object content and generate a buffer with it.
	 * @param type Object type
	 * @param obj Object content
	 */
	void build(int type, BERBuffer obj) {
		this.build(type, obj.buf, obj.length);
	}

	/**
	 * Build a BER sequence object.
	 * @param vbuf Sequence object
	 */
	void buildSequence(BERBuffer vbuf) {
		// 0x30 is the constructed SEQUENCE tag.
		this.build(CONSTRUCTOR | SEQUENCE, vbuf);
	}

	/**
	 * Build an BER objectID.
	 * @param oid Object ID
	 * @throws BERException Excaption with BERBuffer
	 */
	void buildObjectID(Oid oid) throws BERException {
		int len = oid.getSize();
		BERBuffer data = new BERBuffer();

		// At least two arcs are needed because the first two share one subidentifier.
		if (len < 2) {
			throw new BERException("Invalid ObjectId");
		}

		// The first two arcs pack as 40*a+b, e.g. 1.3 becomes 43 (0x2B).
		data.encodeSubIdentifier(oid.getNodeAt(0) * 40L + oid.getNodeAt(1));

		for (int idx = 2; idx < len; idx++) {
			data.encodeSubIdentifier(oid.getNodeAt(idx));
		}
		this.build(OBJECT_ID, data);
	}

	/**
	 * Encode a sub identifer object.
	 * @param ident identifer object
	 */
	private void encodeSubIdentifier(long ident) {

		// Each 7-bit group is inserted at the same position i, so later, higher groups land in
		// front of earlier ones. Only the last byte lacks the 0x80 continuation bit, e.g. 200 =
		// 1*128+72 encodes as 0x81 0x48.
		int c = 0;
		int i = this.length;

		do {
			this.insert(i, (byte) (c | (ident & 0x7f)));
			c = 0x80;
			ident >>= 7;
		} while (ident != 0);
	}

	/**
	 * Build the object type and length.
	 * @param type Object type
	 * @param len object len
	 */
	private void buildHeader(int type, int len) {
		this.append(type);
		this.buildLength(len);
	}

	/**
	 * Signed encode an integer value into the minimum number of bytes
	 * @param num integer
	 * @return result integer
	 */
	private static byte[] encode(int num, boolean signed) {
		int res = num;
		// The mask covers the top 9 bits, so a byte is dropped only while the next byte still
		// carries the same sign. For example, 128 stops at 0x00 0x80, because a lone 0x80 would
		// read as negative.
		int mask = 0xFF800000;
		int len = 4;

		// With signed true only leading zero bytes are dropped, and at least one byte always
		// remains. For example, 0 still gives one byte.
		for (res = num; len > 1
				&& ((res & mask) == 0 || (res & mask) == mask && !signed); res <<= 8, len--) {
			;
		}

		res = num;
		mask = 0x000000FF << (len - 1) * 8;

		byte[] ret = new byte[len];

		for (int i = len - 1, j = 0; i >= 0; --i) {
			// Most significant byte comes first. The final & 0xFF discards sign bits brought in by
			// the arithmetic shifts.
			ret[j++] = (byte) (((res & mask) >> (i * 8)) & 0xFF);
			mask >>= 8;
		}

		return ret;
	}

	/**
	 * Signed encode a long value into the minimum number of bytes.
	 * @param num integer
	 * @return result integer
	 */
	private static byte[] encode(long num, boolean signed) {
		long res = num;
		// These two values get a leading zero byte, five bytes in all, so they decode as positive.
		if (num == 0xFFFFFFFFL) {
			return new byte[] { 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		} else if (num == 0xFFFFFFFEL) {
			return new byte[] { 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE };
		} else if (res > Integer.MAX_VALUE) {
			return encode((int) (res - (int) 0xFFFFFFFE) - 2, signed);
		}
		return encode((int) res, signed);
	}

	/**
	 * Builds the object length.
	 * @param len Byte size
	 */
	private void buildLength(int len) {
		// The short form is used below 128. Up to 255 the byte 0x81 is followed by one length
		// byte, and up to 65535 the byte 0x82 is followed by two.
		if (len < LONG_LEN) {
			this.append((byte) len);
		} else if (len < 256) {
			this.append((byte) (LONG_LEN + 1));
			this.append((byte) len);
		} else {
			this.append((byte) (LONG_LEN + 2));
			this.append((byte) ((len >> 8) & 0xff));
			this.append((byte) (len & 0xff));
		}
	}

	/** Iterator for BERBuffer */
	public class Iterator {
		private int index = 0;

		/**
		 * Parse a null object (BER).
		 * @throws BERException Exception with BERBuffer
		 */
		void parseNull() throws BERException {
			int type = consumeChar();
			if (type != NULL) {
				throw new BERException("Wrong type (parseNull) c: " + type + ", " + "BERBuffer: "
						+ BERBuffer.this.toString());
			}

			if (parseLength() != 0) {
				throw new BERException("Invalid length");
			}
		}

		/**
		 * Returns the next IP Address of BERByffer
		 * @return Ip Address
		 * @throws BERException Exception with BERBuffer
		 */
		InetAddress parseIpAddress() throws BERException {
			// The four content bytes are read as an int and split into a dotted quad, e.g. 0A 00
			// 00 01 gives 10.0.0.1. A literal address needs no name lookup.
			int addr = (int) decode(IP_ADDRESS);
			String str = "";
			str += ((addr >> 24) & 0xff) + ".";
			str += ((addr >> 16) & 0xff) + ".";
			str += ((addr >> 8) & 0xff) + ".";
			str += addr & 0xff;
			try {
				return InetAddress.getByName(str);
			} catch (UnknownHostException error) {
				throw new RuntimeException(error);
			}
		}

		/**
		 * Returns the next integer of BERBuffer.
		 * @return integer
		 * @throws BERException Exception with BERBuffer
		 */
		int parseInt() throws BERException {
			return this.parseInteger();
		}

		/**
		 * Returns the next Integer of BERByffer
		 * @return Integer
		 * @throws BERException Exception with BERBuffer
		 */
		Integer parseInteger() throws BERException {
			return new Integer((int) decode(INTEGER));
		}

		/**
		 * Returns the next Octet String of BERByffer
		 * @return Octet String
		 * @throws BERException Exception with BERBuffer
		 */
		OctetString parseOctetString() throws BERException {
			return new OctetString(this.parse(OCTET_STR).getByte());
		}

		/**
		 * Returns the next sequence of BERByffer
		 * @return Sequence
		 * @throws BERException Exception with BERBuffer
		 */
		BERBuffer parseSequence() throws BERException {
			return this.parse(CONSTRUCTOR | SEQUENCE);
		}

		/**
		 * Returns the next objekt of the BERByffer
		 * @return Octet String
		 * @throws BERException Exception with BERBuffer
		 */
		OctetString parseOpaque() throws BERException {
			return new OctetString(this.parse(OPAQUE).getByte());
		}

		/**
		 * Returns the next Time Tick of the BERByffer
		 * @return Time Tick
		 * @throws BERException Exception with BERBuffer
		 */
		TimeTicks parseTimeTicks() throws BERException {
			long result = this.decode(TIME_TICKS);
			TimeTicks tticks;
			// Four bytes with the top bit set decode as negative. Adding 0xFFFFFFFE + 2 (2^32)
			// restores the unsigned value, e.g. -1 becomes 4294967295.
			if (result < 0) {
				tticks = new TimeTicks(0xFFFFFFFEL + result + 2);
			} else {
				tticks = new TimeTicks(result);
			}
			return tticks;
		}

		/**
		 * Returns the next Gauge of the BERByffer
		 * @return Gauge
		 * @throws BERException Exception with BERBuffer
		 */
		Gauge parseGauge() throws BERException {
			long result = this.decode(GAUGE);
			Gauge c;
			// Same unsigned correction as parseTimeTicks.
			if (result < 0) {
				c = new Gauge(0xFFFFFFFEL + result + 2);
			} else {
				c = new Gauge(result);
			}
			return c;
		}

		/**
		 * Returns the next Counter of the BERByffer
		 * @return Counter
		 * @throws BERException Exception with BERBuffer
		 */
		Counter parseCounter() throws BERException {
			long result = this.decode(COUNTER);
			Counter c;
			// Same unsigned correction as parseTimeTicks.
			if (result < 0) {
				c = new Counter(0xFFFFFFFEL + result + 2);
			} else {
				c = new Counter(result);
			}
			return c;
		}

		/**
		 * Returns the next Counter64 of the BERByffer
		 * @return Counter64
		 * @throws BERException Exception with BERBuffer
		 */
		Counter64 parseCounter64() throws BERException {
			return new Counter64(this.decode(COUNTER64));
		}

		/**
		 * Generate a BERBuffer object of the BER context.
		 * @param a_type actual BER type
		 * @throws BERException Exception with BERBuffer
		 * @return BERBuffer object.
		 */
		BERBuffer parse(int a_type) throws BERException {

			// Tag and length are consumed. The returned buffer holds a copy of the content only.
			int type = consumeChar();
			if (type != a_type) {
				throw new BERException("Wrong type (parse), " + "c: " + type + ", " + "a_type: "
						+ a_type + ", " + "BERBuffer: " + BERBuffer.this.toString());
			}

			int len = parseLength();
			byte[] tmpBuf = new byte[len];
			System.arraycopy(BERBuffer.this.buf, this.index, tmpBuf, 0, len);
			this.moveIndexPos(len);

			return new BERBuffer(tmpBuf);
		}

		/**
		 * Decode an a_type integer into a long value.
		 * @param a_type actual integer type
		 * @throws BERException Exception with BERBuffer
		 * @return a decoded long integer
		 */
		private long decode(int a_type) throws BERException {
			int type = this.consumeChar();
			if (type != a_type) {
				throw new BERException("Wrong type (decode), " + "type: " + type + ", "
						+ "a_type: " + a_type + ", " + "BERBuffer: " + BERBuffer.this.toString());
			}

			int len = this.parseLength();
			// More than 8 content bytes are accepted only with a leading zero byte, which then
			// shifts out of the 64-bit result.
			if (len >= 9 && this.readChar() != 0) {
				throw new BERException("Number too big");
			}

			long res = 0;

			// Peeks at the first content byte. If its top bit is set the result starts at -1 to
			// sign-extend, e.g. FF gives -1 while 00 FF gives 255.
			if ((this.readChar() & 0x80) != 0) {
				res = -1;
			}

			while (len-- != 0) {
				res = (res << 8) | this.consumeChar();
			}

			return res;
		}

		/**
		 * Parse the object length and move into the first byte of the BER
		 * object content.
		 * @throws BERException Exception with BERBuffer
		 * @return Object length
		 */
		private int parseLength() throws BERException {
			int len = 0;
			int buf = this.consumeChar();

			// The low 7 bits count the 1 to 4 length bytes that follow; a count of 0 would mean
			// indefinite length.
			if ((buf & LONG_LEN) != 0) {
				int lengthBytes = buf & ~LONG_LEN;
				if (lengthBytes == 0) {
					throw new BERException("Indefinite Length not supported");
				}

				if (lengthBytes > 4) {
					throw new BERException("Length too long");
				}
				for (int i = 0; i < lengthBytes; i++) {
					len = (len << 8) | (this.consumeChar() & 0xff);
				}
			} else {
				len = buf;
			}

			// A four-byte length with its top bit set turns negative. Such lengths are rejected,
			// as is any length past the remaining data, so later copies stay inside the buffer.
			if (len < 0 || len > BERBuffer.this.length - this.index) {
				throw new BERException("Invalid length: " + len + " at: " + this.index);
			}

			return len;
		}

		/**
		 * Read current char, but do not move the index.
		 * @throws BERException
		 *             Exception with BERBuffer
		 * @return Current char
		 */
		private int readChar() throws BERException {
			int res;
			try {
				// Maps the signed byte to 0..255.
				res = (BERBuffer.this.buf[this.index] < 0) ? 256 + BERBuffer.this.buf[this.index]
						: BERBuffer.this.buf[this.index];
			} catch (java.lang.ArrayIndexOutOfBoundsException error) {
				throw new BERException("Run out of data at: " + this.index);
			}
			return res;
		}

		/**
		 * Test the ASN1 object for an extension identifier.
		 * @param res Integer value
		 * @return Extension identifier
		 */
		private boolean isExtensionId(int res) {
			return (res & EXTENSION_ID) == EXTENSION_ID;
		}

		/**
		 * Read the ASN1 Object from the BER to an byte array.
		 * @throws BERException Exception within BERBuffer
		 * @return ASN1 Object in an BERBuffer object
		 */
		BERBuffer getAsn1Object() throws BERException {
			// The returned bytes include the tag and length as well as the content, e.g. all three
			// bytes of 02 01 05.
			int old_pos = this.getIndexPosition();

			int type = this.consumeChar() & 0xff;
			if (this.isExtensionId(type)) {
				throw new BERException("Extension ID not supported");
			}

			int len = this.parseLength();
			byte[] data = new byte[len + (this.index - old_pos)];
			System.arraycopy(BERBuffer.this.buf, old_pos, data, 0, len + (this.index - old_pos));
			BERBuffer result = new BERBuffer(data);
			this.moveIndexPos(len);
			return result;
		}

		/**
		 * Generate an Object Identifier out of the BERBuffer
		 * @return Object Identifier
		 * @throws BERException Exception with BERBuffer
		 */
		Oid parseObjectID() throws BERException {
			int type = this.consumeChar();

			OidBuffer oidBuffer = new OidBuffer();
			if (type != OBJECT_ID) {
				throw new BERException("Wrong type (parseObjectID), " + "type: " + type + ", "
						+ "OBJECT_ID: " + OBJECT_ID + ", " + "BERBuffer: " + BERBuffer.this.toString());
			}

			int len = this.parseLength();

			// Empty content yields an empty Oid without reading a subidentifier.
			if (len == 0) {
				return new Oid();
			}
			int endPos = len + this.getIndexPosition();

			long subId = this.decodeSubIdentifier();
			// Splits the packed first subidentifier back into two arcs, e.g. 43 gives 1 and 3; the
			// first arc is at most 2, so 180 gives 2 and 100.
			long part1 = Math.min(subId / 40, 2);
			long part2 = subId - part1 * 40;

			OidBuffer resultBuffer = oidBuffer.add(part1).add(part2);
			while (this.getIndexPosition() < endPos) {
				resultBuffer = resultBuffer.add(this.decodeSubIdentifier());
			}
			return resultBuffer.getOid();
		}

		/**
		 * Generate a sub identifier object out of the BERBuffer.
		 * @return SubIdentifier integer
		 * @throws BERException Exception within BERBuffer
		 */
		private long decodeSubIdentifier() throws BERException {
			byte b;
			int i = 0;
			long res = 0;

			do {
				b = (byte) this.consumeChar();
				// Base-128 with the high bit as continuation. At most 8 bytes (56 bits) are
				// accepted, and a ninth throws.
				if (i >= 8) {
					throw new BERException("ObjectId: Number too big");
				}
				res = (res << 7) | (b & 0x7f);
				++i;
			} while ((b & 0x80) != 0);

			return res;
		}

		/**
		 * Parse ASN1 Object type out of the BERBuffer.
		 * @return Object type
		 * @throws BERException Exception within BERBuffer
		 */
		int getAsn1ObjectType() throws BERException {
			// Peeks at the tag without moving the index.
			return this.readChar();
		}

		/**
		 * Return the actual index position within the BERBuffer.
		 * @return Index position
		 */
		int getIndexPosition() {
			return this.index;
		}

		/**
		 * Adds the positioning in the BERBuffer
		 * @param len value
		 */
		private void moveIndexPos(int len) {
			this.index += len;
		}

		/**
		 * Read the actual char and move the index.
		 * @return Actual char
		 * @throws BERException Exception within BERBuffer
		 */
		private int consumeChar() throws BERException {
			int ch = this.readChar();
			this.moveIndexPos(1);
			return ch;
		}

		/**
		 * Tests whether unread data remains in the BERBuffer.
		 * @return true if the index is before the end of the buffer
		 */
		boolean hasNext() {
			// Checks against the used length, not the array capacity.
			return (BERBuffer.this.length > this.index);
		}
	}
}

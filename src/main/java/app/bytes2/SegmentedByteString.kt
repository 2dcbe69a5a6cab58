/*
 * Presents several byte arrays, each contributing one contiguous range, as a single immutable
 * ByteString without first joining them. Every read goes through directory: its first half holds
 * each segment's cumulative end in the logical string, and its second half holds where that
 * segment starts inside its own array. Positional operations find the first segment with
 * segmentIndexBinarySearch and then walk forward one segment at a time. Text, Base64 and
 * formatting operations instead flatten into a plain ByteString first.
 */
package app.bytes2

import app.bytes2.internal.segmentIndexBinarySearch
import java.security.MessageDigest

/**
 * An immutable byte string composed of segmented byte arrays.
 * This class composes together multiple byte ranges from different byte arrays.
 */
internal class SegmentedByteString(
    @Transient
    val segments: Array<ByteArray>,

    /**
     * Holds layout of the [segments] inside the [SegmentedByteString].
     * This array has a length of `segments.size * 2`, and is divided in 2 ranges:
     * 0..segments.size-1 (inclusive) contains indexes that defines the end location of that
     * segment in the byte string.
     * The length of each segment is derived from the previous range entry:
     * `directory[i] - directory[i-1]` (with a 0 before the first element).
     * segments.size..2*segments.size-1 (inclusive) contains the start position of each
     * segment's bytes inside its array: for segment `i` it is `directory[segments.size + i]`.
     */
    @Transient
    val directory: IntArray,
) : ByteString(ByteString.EMPTY.data) {

    /**
     * Builds a fresh flattened copy on every access, so each text accessor below pays for a full
     * copy.
     */
    private val asByteString
        get() = ByteString(data = flatten())

    override val utf8by: String
        get() = asByteString.utf8by

    override val base64by: String
        get() = asByteString.base64by

    /**
     * Feeds each segment's range into the digest in logical order, so the result matches hashing
     * the flattened bytes; s carries the previous cumulative end so that directory[i] can become a
     * length.
     */
    override fun digest(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var s = 0
        segments.forEachIndexed { i, bytes ->
            val sStart = directory[segments.size + i]
            val sEnd = directory[i]
            messageDigest.update(bytes, sStart, sEnd - s)
            s = sEnd
        }
        return ByteString(data = messageDigest.digest())
    }

    /**
     * Compares by content, so it equals any ByteString of the same size whose bytes match,
     * whatever its layout.
     */
    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other is ByteString
            && other.size == this.size
            && rangeEquals(0, other, 0, size)
        ) {
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // A cached value of 0 counts as not yet computed, so a string whose hash really is 0 is
        // rehashed on every call.
        val hashCode = cachedHashCode
        if (hashCode != 0) {
            return hashCode
        }
        var result = 1
        var s = 0
        segments.forEachIndexed { i, bytes ->
            var p = directory[segments.size + i]
            // e is the exclusive end inside the array: the start plus this segment's length,
            // directory[i] - s.
            val e = directory[i] - s + p
            while (p < e) {
                result = result * 31 + bytes[p]
                p++
            }
            s = directory[i]
        }
        cachedHashCode = result
        return result
    }

    /**
     * The last cumulative end is the total length.
     */
    override val size: Int
        get() = directory[segments.size - 1]

    override val encodedText: String
        get() = asByteString.encodedText

    override fun toByteArray(): ByteArray = flatten()

    override fun get(pos: Int): Byte {
        checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val segment = segmentIndexBinarySearch(pos)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val sStart = directory[segments.size + segment]

        // Example: three bytes from index 1 of the first array and two from index 0 of the second
        // give directory [3, 5, 1, 0]; if pos 4 maps to segment 1, segmentOffset is 3, the start
        // is 0 and match is 4 - 3 + 0 = 1.
        val match = pos - segmentOffset + sStart

        return segments[segment][match]
    }

    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        // Rejects a negative offset or one that leaves fewer than byteCount bytes in this string.
        if (offset < 0 || offset > size - byteCount) return false

        var responsibleSegmentIndex = segmentIndexBinarySearch(offset)
        var pos = offset
        var posOther = otherOffset
        while (pos < offset + byteCount) {
            val segmentOffset = if (responsibleSegmentIndex == 0) 0 else directory[responsibleSegmentIndex - 1]
            // Despite the names, sStart holds this segment's length and sEnd holds its start
            // inside the array.
            val sStart = directory[responsibleSegmentIndex] - segmentOffset
            val sEnd = directory[segments.size + responsibleSegmentIndex]
            // Clamps the chunk at whichever comes first, the requested end or this segment's end;
            // the next pass then starts at the following segment's array start.
            val segmentSize = minOf(offset + byteCount, segmentOffset + sStart) - pos
            val segment = segments[responsibleSegmentIndex]

            val match = pos - segmentOffset + sEnd

            if (!other.rangeEquals(posOther, segment, match, segmentSize)) return false

            posOther += segmentSize
            pos += segmentSize
            responsibleSegmentIndex += 1
        }

        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        // Same walk as the ByteString overload, but it compares against the array directly, and
        // the bounds of both sides are checked up front.
        if (offset < 0 || offset > size - byteCount
            || otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        val bounds = offset + byteCount
        var responsibleSegmentIndex = segmentIndexBinarySearch(offset)
        var pos = offset
        var posOther = otherOffset
        while (pos < bounds) {
            val before = if (responsibleSegmentIndex == 0) 0 else directory[responsibleSegmentIndex - 1]
            val sStart = directory[responsibleSegmentIndex] - before
            val sEnd = directory[segments.size + responsibleSegmentIndex]
            val segmentSize = minOf(bounds, before + sStart) - pos
            val segment = segments[responsibleSegmentIndex]
            val match = pos - before + sEnd

            if (!arrayRangeEquals(segment, match, other, posOther, segmentSize)) return false

            posOther += segmentSize
            pos += segmentSize
            responsibleSegmentIndex += 1
        }
        return true
    }

    override fun toString(): String = asByteString.toString()

    override fun toAsciiLowercase(): ByteString = asByteString.toAsciiLowercase()


    /**
     * Returns a new byte array containing the bytes of this string.
     */
    override fun flatten(): ByteArray {
        var stringOffset = 0
        var s = 0
        val data = ByteArray(size = size)
        segments.forEachIndexed { i, bytes ->
            val sStart = directory[segments.size + i]
            val sEnd = directory[i]
            // Each length comes from two consecutive cumulative ends, and stringOffset places the
            // bytes right after the previous segment's bytes.
            val length = sEnd - s
            bytes.copyInto(data, stringOffset, sStart, sStart + length)
            stringOffset += length
            s = sEnd
        }
        return data
    }

    /**
     * Writes [byteCount] of bytes, starting at [offset], to the given [buffer].
     */
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        val bounds = offset + byteCount
        var responsibleSegmentIndex = segmentIndexBinarySearch(offset)
        var pos = offset
        while (pos < offset + byteCount) {
            val segmentOffset = if (responsibleSegmentIndex == 0) 0 else directory[responsibleSegmentIndex - 1]
            val sStart = directory[responsibleSegmentIndex] - segmentOffset
            val sEnd = directory[segments.size + responsibleSegmentIndex]
            val segmentSize = minOf(bounds, segmentOffset + sStart) - pos
            val segment = segments[responsibleSegmentIndex]
            val match = pos - segmentOffset + sEnd

            // Each chunk becomes its own Segment over the range from match to match + segmentSize
            // of the segment array.
            val segment1 = Segment(
                segment,
                match,
                match + segmentSize,
                true,
                false
            )

            val bufferHead = buffer.head
            // An empty buffer gets a one-element ring that points at itself; otherwise the segment
            // goes to push on head.prev, which in such a ring is the last segment.
            if (bufferHead == null) {
                segment1.prev = segment1
                segment1.next = segment1
                buffer.head = segment1
            } else {
                bufferHead.prev!!.push(segment1)
            }

            pos += segmentSize
            responsibleSegmentIndex += 1
        }
        // The buffer's size is raised once, by the full byteCount, after all chunks are linked.
        buffer.setSize(buffer.size + byteCount.toLong())
    }
}

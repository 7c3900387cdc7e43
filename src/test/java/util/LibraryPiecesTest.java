/*
 * Checks small library helpers one at a time under Robolectric: rounding doubles to longs in each
 * RoundingMode, quiet closing, tri-function chaining, precondition checks, a timestamped ring
 * buffer, Base64 decoding, a Bundle pool and JSON round trips of SDK models.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.util.Base64Utils;
import app.util.BundlePool;

import com.alibaba.fastjson2.JSON;
import com.sd.ad.data.SDAdParam;
import com.sd.model.SDFBCData;
import com.sd.model.SDParamIdx;
import com.yandex.div.storage.RawJsonRepositoryResult;

import fileio.Closeables;
import function.compose.ObjectCombinators;
import function.compose.StringCombinators;
import math.doubles.DoubleRounding;

import java.io.Closeable;
import java.io.IOException;
import java.math.RoundingMode;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void roundsDoublesToLongs() {
        // 2.5 is a tie: HALF_DOWN goes to 2, HALF_UP to 3, and HALF_EVEN to 2 because 2 is the
        // even neighbour.
        assertEquals(2L, DoubleRounding.roundToLong(2.5, RoundingMode.HALF_DOWN));
        assertEquals(3L, DoubleRounding.roundToLong(2.5, RoundingMode.HALF_UP));
        assertEquals(2L, DoubleRounding.roundToLong(2.5, RoundingMode.HALF_EVEN));
        // For negatives, FLOOR and UP move away from zero (-2.1 to -3), while CEILING and DOWN
        // move toward it (-2.1 and -2.9 to -2).
        assertEquals(-3L, DoubleRounding.roundToLong(-2.1, RoundingMode.FLOOR));
        assertEquals(-2L, DoubleRounding.roundToLong(-2.1, RoundingMode.CEILING));
        assertEquals(-2L, DoubleRounding.roundToLong(-2.9, RoundingMode.DOWN));
        assertEquals(-3L, DoubleRounding.roundToLong(-2.1, RoundingMode.UP));
        assertEquals(4L, DoubleRounding.roundToLong(4.0, RoundingMode.UNNECESSARY));
        // UNNECESSARY throws when a fraction remains, as with 4.5; 4.0 passes.
        assertThrows(ArithmeticException.class, () -> DoubleRounding.roundToLong(4.5, RoundingMode.UNNECESSARY));
        // NaN has no long value under any mode.
        assertThrows(ArithmeticException.class, () -> DoubleRounding.roundToLong(Double.NaN, RoundingMode.FLOOR));
        // 1e19 is above Long.MAX_VALUE, about 9.22e18, so rounding throws instead of clamping.
        assertThrows(ArithmeticException.class, () -> DoubleRounding.roundToLong(1e19, RoundingMode.FLOOR));
    }

    @Test
    public void closesQuietlyOnlyWithACause() {
        Closeable failing = () -> {
            throw new IOException("close");
        };
        IllegalStateException cause = new IllegalStateException("cause");
        // With a cause given, the close failure is attached to it as a suppressed exception and
        // not thrown; with a null cause, as two lines below, the IOException escapes.
        Closeables.closeQuietly(failing, cause);
        assertEquals("close", cause.getSuppressed()[0].getMessage());
        assertThrows(IOException.class, () -> Closeables.closeQuietly(failing, null));
    }

    @Test
    public void chainsTriFunctions() {
        // The second function gets the first one's result as its middle argument: the first gives
        // "a:s", so the second sees ("a", "a:s", "b") and returns "a:s:b!".
        assertEquals("a:s:b!", StringCombinators.chain((a, s, b) -> a + ":" + s, (a, s, b) -> s + ":" + b + "!").apply("a", "s", "b"));
        // Here the first result replaces the last argument instead: the second sees ("a", "s", [a,
        // s, b]) and returns that list as its third item.
        assertEquals(List.of("a", "s", List.of("a", "s", "b")),
                ObjectCombinators.chain((a, s, b) -> List.of(a, s, b), (a, s, b) -> List.of(a, s, b)).apply("a", "s", "b"));
    }

    @Test
    public void checksPreconditions() {
        // Index 2 lies in the range 0 to 3 and is returned; 3 throws, so the upper bound is
        // exclusive.
        assertEquals(2, Preconditions.checkElementIndex(2, 0, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> Preconditions.checkElementIndex(3, 0, 3));
        // A null message object turns into the text "null".
        assertEquals("null", assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false, null)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkNotEmpty(""));
        assertThrows(IllegalStateException.class, () -> Preconditions.checkStateNotNull(null));
    }

    @Test
    public void ringBufferGrowsAndDropsOutOfOrderEntries() {
        // Starts with room for 2; holding three live entries below shows it grows instead of
        // overwriting.
        TimedRingBuffer buffer = new TimedRingBuffer(2);
        buffer.add(1, "a");
        buffer.add(2, "b");
        assertEquals("a", buffer.poll());
        buffer.add(3, "c");
        buffer.add(4, "d");
        assertEquals(3, buffer.size());
        // pollUntil(3) removes every entry stamped 3 or earlier, here b at 2 and c at 3, and
        // returns the latest of them, c, leaving only d.
        assertEquals("c", buffer.pollUntil(3));
        assertEquals(1, buffer.size());
        // Time 2 is older than d at 4, so d is dropped and "old" takes its place, keeping the size
        // at 1.
        buffer.add(2, "old");
        assertEquals(1, buffer.size());
        assertEquals("old", buffer.poll());
        assertNull(buffer.poll());
    }

    @Test
    public void decodesBase64() {
        // The decoded bytes must come back as the accented text shown; a one-character input is
        // not valid Base64 and yields null rather than an exception.
        assertEquals("héllo", Base64Utils.decodeToString("aMOpbGxv"));
        assertNull(Base64Utils.decodeToString("a"));
    }

    @Test
    public void bundlePoolHandsBackClearedBundles() {
        Bundle bundle = BundlePool.obtain();
        bundle.putString("k", "v");
        // recycle clears the bundle and keeps it, so the next obtain returns the same, now empty,
        // instance.
        BundlePool.recycle(bundle);
        Bundle again = BundlePool.obtain();
        assertSame(bundle, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void modelsRoundTripThroughJson() {
        SDAdParam param = SDAdParam.Create();
        param.mType = 7;
        param.mCpPlaceId = "app_open";
        // toString must produce JSON that fastjson2 can parse back into the same field values.
        SDAdParam copy = JSON.parseObject(param.toString(), SDAdParam.class);
        assertEquals(7, copy.mType);
        assertEquals("app_open", copy.mCpPlaceId);
        SDParamIdx idx = JSON.parseObject("{\"Idx\":2,\"Value\":\"v\"}", SDParamIdx.class);
        assertEquals(2, idx.Idx);
        assertEquals("v", idx.Value);
        // mValue arrives as the string "2", and each typed getter below parses it.
        SDFBCData entry = JSON.parseObject("{\"mKey\":\"k\",\"mValue\":\"2\"}", SDFBCData.class);
        assertEquals(2, entry.getInt());
        assertEquals(2L, entry.getLong());
        assertEquals(2.0, entry.getDouble(), 0);
        // Each addData appends, so chaining two one-item lists gives both items in order.
        assertArrayEquals(new Object[]{1, 2}, RawJsonRepositoryResult.empty().addData(List.of(1)).addData(List.of(2)).getResultData().toArray());
    }
}

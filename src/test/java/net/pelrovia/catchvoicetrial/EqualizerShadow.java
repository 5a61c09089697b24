package net.pelrovia.catchvoicetrial;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The stock shadow reports a level range of 0..0, centre frequencies of 0 and throws for a band
 * level never set; this one answers with the defaults of a real five-band equalizer.
 */
@Implements(Equalizer.class)
public class EqualizerShadow extends ShadowEqualizer {
	private static final int[] CENTER_HZ = { 60, 230, 910, 3600, 14000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
		switch (p.getInt(0)) {
		case Equalizer.PARAM_NUM_BANDS:
			return shorts((short) CENTER_HZ.length);
		case Equalizer.PARAM_LEVEL_RANGE:
			return shorts((short) -1500, (short) 1500);
		case Equalizer.PARAM_BAND_LEVEL:
		case Equalizer.PARAM_CURRENT_PRESET:
		case Equalizer.PARAM_GET_NUM_OF_PRESETS:
			return shorts((short) 0);
		case Equalizer.PARAM_CENTER_FREQ:
			ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
			b.putInt(0, CENTER_HZ[p.getInt(4)] * 1000);
			return Optional.of(b);
		default:
			return super.getDefaultParameter(param);
		}
	}

	private static Optional<ByteBuffer> shorts(short... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
		for (int i = 0; i < values.length; i++) {
			b.putShort(i * 2, values[i]);
		}
		return Optional.of(b);
	}
}

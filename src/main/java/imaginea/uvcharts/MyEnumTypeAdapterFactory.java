package imaginea.uvcharts;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes enums with their toString, which gives the values the chart script expects (e.g. "bold",
 * "Horizontal"), instead of the constant names gson uses by default.
 */
public class MyEnumTypeAdapterFactory implements TypeAdapterFactory {

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class<? super T> rawType = type.getRawType();
		// Returning null lets gson fall back to its other factories for non-enum types. The bare
		// Enum class has no constants to map.
		if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
			return null;
		}
		if (!rawType.isEnum()) {
			// a constant with a body is a subclass of its enum
			rawType = rawType.getSuperclass();
		}
		return (TypeAdapter<T>) new EnumTypeAdapter(rawType);
	}

	private static class EnumTypeAdapter<E extends Enum<E>> extends TypeAdapter<E> {
		/**
		 * Keyed by toString, so read accepts exactly what write produces. If two constants share a
		 * toString, the later one wins.
		 */
		private final Map<String, E> constants = new HashMap<String, E>();

		EnumTypeAdapter(Class<E> enumClass) {
			for (E constant : enumClass.getEnumConstants()) {
				constants.put(constant.toString(), constant);
			}
		}

		@Override
		public void write(JsonWriter out, E value) throws IOException {
			out.value(value == null ? null : value.toString());
		}

		@Override
		public E read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			// A string that matches no constant reads as null, not as an error.
			return constants.get(in.nextString());
		}
	}
}

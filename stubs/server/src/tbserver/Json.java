package tbserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's JSON handling: reads the seed file and writes the replies.
 * Objects become LinkedHashMap, arrays ArrayList, whole numbers Long, other numbers Double.
 */
final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i < text.length()) throw j.bad();
		return v;
	}

	private Object value() {
		ws();
		if (i >= s.length()) throw bad();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			ws();
			if (s.charAt(i) == '}') { i++; return m; }
			do {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}') throw bad();
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == ']') { i++; return l; }
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']') throw bad();
			return l;
		}
		if (c == '"') return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(st, i);
		if (n.isEmpty()) throw bad();
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(c);
				}
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private void expect(char c) {
		if (i >= s.length() || s.charAt(i) != c) throw bad();
		i++;
	}

	private IllegalArgumentException bad() {
		return new IllegalArgumentException("JSON error at " + i);
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object v : (Collection<?>) o) {
				if (!first) b.append(',');
				first = false;
				write(b, v);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean || o == null) {
			b.append(o);
		} else {
			quote(b, o.toString());
		}
	}

	private static void quote(StringBuilder b, String v) {
		b.append('"');
		for (char c : v.toCharArray()) {
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
			}
		}
		b.append('"');
	}
}

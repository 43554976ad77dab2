/*
 * Holds the character pairs that TextFlipper.flip looks up one character at a time to turn text
 * upside down. Each key and value is a one-character string, and only the first character of a
 * value is used. Characters with no key, such as the letters l, o, s, x and z, come back unchanged
 * from the lookup.
 */
import java.util.Hashtable;

/**
 * Таблица замены символов для переворачивания текста
 */
final class FlipTable extends Hashtable {

    /**
     * Конструктор, заполняющий таблицу парами значений символов
     */
    FlipTable() {
        // Keys are lower-case only, because flip lowercases its input before looking anything up.
        this.put("a", String.valueOf('\u0250'));
        this.put("b", "q");
        this.put("c", String.valueOf('\u0254'));
        this.put("d", "p");
        this.put("e", String.valueOf('\u01DD'));
        this.put("f", String.valueOf('\u025F'));
        this.put("g", String.valueOf('\u0183'));
        this.put("h", String.valueOf('\u0265'));
        this.put("i", String.valueOf('\u0131'));
        this.put("j", String.valueOf('\u027E'));
        this.put("k", String.valueOf('\u029E'));
        this.put("m", String.valueOf('\u026F'));
        this.put("n", "u");
        this.put("p", "d");
        this.put("q", "b");
        this.put("r", String.valueOf('\u0279'));
        this.put("t", String.valueOf('\u0287'));
        this.put("u", "n");
        this.put("v", String.valueOf('\u028C'));
        this.put("w", String.valueOf('\u028D'));
        this.put("y", String.valueOf('\u028E'));

        this.put(".", String.valueOf('\u02D9'));
        // Brackets and comparison signs are entered both ways, so flipping twice restores them,
        // while most letters above map one way only.
        this.put("[", "]");
        this.put("(", ")");
        this.put("{", "}");
        this.put("]", "[");
        this.put(")", "(");
        this.put("}", "{");
        this.put("?", String.valueOf('\u00BF'));
        this.put("!", String.valueOf('\u00A1'));
        this.put("'", ",");
        this.put(",", "'");
        this.put("<", ">");
        this.put(">", "<");
        this.put("_", String.valueOf('\u203E'));
        this.put(";", String.valueOf('\u061B'));
        this.put(String.valueOf('\u203F'), String.valueOf('\u2040'));
        this.put(String.valueOf('\u2040'), String.valueOf('\u203F'));
        this.put(String.valueOf('\u2045'), String.valueOf('\u2046'));
        this.put(String.valueOf('\u2046'), String.valueOf('\u2045'));
        this.put(String.valueOf('\u2234'), String.valueOf('\u2235'));
        this.put(String.valueOf('\u2235'), String.valueOf('\u2234'));
        // A carriage return becomes a line feed, and a line feed itself has no entry.
        this.put("\r", "\n");
    }
}

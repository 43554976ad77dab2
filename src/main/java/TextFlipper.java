import java.util.Hashtable;

/**
 * Класс, переворачивающий текст
 */
public final class TextFlipper {

    /** Таблица замены символов
     * @see FlipTable
     */
    private static Hashtable table = new FlipTable();

    /**
     * Этот метод непосредственно преобразует текст. Ожидается строка,
     * а возвращается перевёрнутая строка, или "null", если строка пустая.
     *
     * @param aText текст для переворачивания
     *
     * @return перевёрнутый текст, или "null", если строка пустая.
     */
    public static String flip(String aText) {
        // Empty input yields the literal text "null".
        if (!aText.equals(null) && !aText.equals("")) {
            // Input is lowercased because the table has only lowercase letter keys, so the output
            // loses case.
            String lText = aText.toLowerCase();
            char[] lCharText = lText.toCharArray();
            String c;
            String replacement;
            String flipped = "";
            int mirror = (lText.length() - 1);
            // Walks from the last character and fills from the front, so the text is reversed and
            // then mapped: "db" becomes "qp".
            for (int i = mirror; i >= 0; i--) {
                c = String.valueOf(lText.charAt(i));
                replacement = (String) table.get(c);
                if (replacement != null) {
                    lCharText[mirror - i] = replacement.charAt(0);
                } else {
                    lCharText[mirror - i] = lText.charAt(i);
                }
                flipped = flipped + lCharText[mirror - i];
            }
            return flipped;
        } else {
            return "null";
        }
    }
}

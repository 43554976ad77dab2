/*
 * Runs the Text_Flip MIDlet inside a headless MicroEmulator, types into its screens and fires its
 * commands through the emulator's display access, then checks the screens and the saved file. All
 * tests share one emulator and one MIDlet, both started in startHost. Name-ascending order runs
 * addTextRules and flipRules first and then test1 to test4 in sequence, so each UI test must end
 * with the main "Text_Flip" screen current. test4Exit ends the MIDlet, so it has to sort last.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

/**
 * Работа Text_Flip в эмуляторе телефона: команды подаются через сам эмулятор.
 * Эмулятор запускается один раз, поэтому выход проверяется последним.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Text_FlipTest {

    private static MIDlet midlet;

    @BeforeClass
    public static void startHost() throws Exception {
        // The file-system implementation maps save paths such as "c/flip.txt" to files under the
        // user home's .microemulator/filesystem directory, which test3Save reads back.
        Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "Text_Flip"});
        waitFor("Text_Flip");
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Ждёт, пока на экране не окажется окно с заголовком title */
    private static Displayable waitFor(String title) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about 5 seconds), before failing; MIDlet access is
        // null until the emulator has loaded the MIDlet.
        for (int i = 0; i < 100; i++) {
            Displayable d = MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(50);
        }
        fail("no screen " + title);
        // fail always throws, so this return is only there to satisfy the compiler.
        return null;
    }

    /** Нажимает команду текущего окна */
    private static void press(String label) {
        DisplayAccess da = display();
        // The first command on the current screen whose label matches is sent to commandAction
        // with the current displayable, the way a key press would send it.
        Enumeration e = da.getCurrentUI().getCommandsUI().elements();
        while (e.hasMoreElements()) {
            Command c = ((CommandUI) e.nextElement()).getCommand();
            if (c.getLabel().equals(label)) {
                da.commandAction(c, da.getCurrent());
                return;
            }
        }
        fail("no command " + label);
    }

    private static String flipOnForm(String text) throws Exception {
        Form form = (Form) waitFor("Text_Flip");
        ((TextField) form.get(0)).setString(text);
        // Field 1 is read right after the press, so the flip must finish inside commandAction.
        press("OK");
        return ((TextField) form.get(1)).getString();
    }

    /** Сохраняет выведенный текст по пути path; возвращает путь, предложенный окном */
    private static String save(String path) throws Exception {
        press("Сохранить");
        TextBox box = (TextBox) waitFor("Сохранить");
        // Reads the dialog's proposed path before overwriting it, so callers can check what the
        // dialog offers.
        String offered = box.getString();
        box.setString(path);
        press("OK");
        waitFor("Text_Flip");
        return offered;
    }

    @Test
    public void test1Flip() throws Exception {
        assertEquals("pl\u0279o\u028D 'oll\u01DD\u0265", flipOnForm("Hello, World"));
        // Empty input produces the four-character text "null".
        assertEquals("null", flipOnForm(""));
    }

    @Test
    public void test2About() throws Exception {
        press("О программе");
        Form about = (Form) waitFor("О программе");
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Text_Flip v 1.0"));
        press("Назад");
        waitFor("Text_Flip");
    }

    @Test
    public void test3Save() throws Exception {
        File file = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/flip.txt");
        file.delete();
        assertEquals("тевирп", flipOnForm("Привет"));
        assertEquals("c/", save("c/flip.txt"));
        assertArrayEquals("тевирп".getBytes("windows-1251"), Files.readAllBytes(file.toPath()));

        flipOnForm("Да");
        save("c/flip.txt");
        // The file now holds only "ад", so a second save replaces the file instead of appending to
        // it.
        assertArrayEquals("ад".getBytes("windows-1251"), Files.readAllBytes(file.toPath()));

        // Leaving the dialog with Назад still keeps the typed path: the next save dialog offers
        // "e/other.txt".
        press("Сохранить");
        ((TextBox) waitFor("Сохранить")).setString("e/other.txt");
        press("Назад");
        waitFor("Text_Flip");
        press("Сохранить");
        assertEquals("e/other.txt", ((TextBox) waitFor("Сохранить")).getString());
        press("Назад");
        waitFor("Text_Flip");
    }

    @Test
    public void test4Exit() throws Exception {
        press("Выход");
        // Waits up to about 5 seconds for the emulator to swap out the MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** Переворот: обратный порядок, нижний регистр, замена по таблице в обе стороны, прочие символы как есть */
    @Test
    public void flipRules() {
        // Trace: "Да (qu)?\r" reversed is "\r?)uq( аД"; lowercasing gives "д"; CR becomes LF, "?"
        // becomes "¿", the parentheses swap, u becomes n and q becomes b.
        assertEquals("\n\u00BF(nb) ад", TextFlipper.flip("Да (qu)?\r"));
    }

    /** Запись: кириллица и ё в Windows-1251, CR как LF, ASCII как есть, знаки не из Windows-1251 как '?' */
    @Test
    public void addTextRules() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // экземпляр из загрузчика эмулятора
        midlet.getClass().getMethod("addText", new Class[] {String.class, DataOutputStream.class})
                .invoke(midlet, new Object[] {"Я\r!z\u0250ё", new DataOutputStream(out)});
        // Trace: Я becomes 0xDF, CR becomes 10, "!" and "z" pass through unchanged, U+0250 is not
        // in Windows-1251 so it becomes '?', and ё becomes 0xB8.
        assertArrayEquals(new byte[] {(byte) 0xDF, 10, '!', 'z', '?', (byte) 0xB8}, out.toByteArray());
    }
}

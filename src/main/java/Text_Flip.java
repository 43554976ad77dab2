/*
 * A MIDlet with a main form, an about form and a save dialog, all wired to one command listener.
 * The flip command runs the input field through TextFlipper.flip into the output field. The save
 * command opens a text box holding a file path. Its OK command writes the output field to that
 * path as Windows-1251 bytes. The save path and the firstSave flag persist between dialogs, so a
 * later save starts from the last path typed.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Приложение, переворачивающее текст с помощью класса TextFlipper
 */
public class Text_Flip extends MIDlet implements CommandListener {

    private Form form,
            aboutForm;
    private TextField inputField,
            outputField;
    private Command flipCommand,
            saveCommand,
            okCommand,
            aboutCommand,
            exitCommand,
            backCommand;
    private TextBox saveBox;
    private Display display;
    /**
     * Stays true until the first save dialog opens, and until then saveBox is null.
     */
    private boolean firstSave = true;
    private String savePath;
    /** Знаки Windows-1251 с кодами 0x80-0xBF по порядку (код 0x98 не занят) */
    private static final String WIN1251 = "ЂЃ‚ѓ„…†‡€‰Љ‹ЊЌЋЏђ‘’“”•–—?™љ›њќћџ\u00A0ЎўЈ¤Ґ¦§Ё©Є«¬\u00AD®Ї°±Ііґµ¶·ё№є»јЅѕї";

    /**
     * Builds both forms once. startApp then shows the main form, and commandAction switches
     * between the forms.
     */
    public Text_Flip() {
        display = Display.getDisplay(this);

        form = new Form("Text_Flip");


        /** Кнопка выхода */
        exitCommand = new Command("Выход", Command.SCREEN, 2);
        /** Кнопка записи в файл */
        saveCommand = new Command("Сохранить", Command.SCREEN, 0);
        /** Кнопка вызова информации о программе */
        aboutCommand = new Command("О программе", Command.SCREEN, 1);
        /** Кнопка переворота */
        flipCommand = new Command("OK", Command.EXIT, 1);

        // Both fields cap input at 1000 characters.
        inputField = new TextField("Введите текст", null, 1000, TextField.ANY);
        outputField = new TextField(">>", null, 1000, TextField.ANY);

        form.addCommand(flipCommand);

        form.addCommand(exitCommand);

        form.addCommand(saveCommand);

        form.addCommand(aboutCommand);

        form.append(inputField);

        form.append(outputField);

        form.setCommandListener(this);

        aboutForm = new Form("О программе");
        /** Краткая информация для пользователя */
        aboutForm.append("Text_Flip v 1.0\n"
                + "* Эффективный троллинг\n"
                + "* Усложнение паролей\n"
                + "Текст вверх ногами? Теперь это просто!\n"
                + "Некоторые символы отобразятся квадратами в поле ввода, не проблема,"
                + " сохраняете файл, копируете в браузер, после отправки все станет на свои места, но возможно, видно их будет только на ПК.\n"
                + "(с) flipauthor, Красноярск, 2011");

        backCommand = new Command("Назад", Command.BACK, 1);

        aboutForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);
    }

    public void startApp() {
        display.setCurrent(form);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Ends the MIDlet directly, whatever the unconditional flag says.
        notifyDestroyed();
    }

    /**
     * Replaces any existing file by deleting it and creating it anew, then writes the converted
     * bytes. An IOException is only printed, so a failed save gives the user no message.
     */
    public void saveWin1251(String url, String text) {
        try {
            FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.delete();
            }
            fc.create();
            DataOutputStream dos = fc.openDataOutputStream();
            addText(text, dos);
            dos.close();
            fc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes exactly one byte per character of text, so the byte count equals text.length().
     */
    public void addText(String text, DataOutputStream dos) {
        try {
            byte[] buf = new byte[text.length() + 1];
            for (int i = 0; i < buf.length - 1; i++) {
                char ch = text.charAt(i);
                // кириллица из Unicode в Windows-1251 сдвигом кода, прочие знаки
                // выше 127 по таблице WIN1251, а которых там нет, как '?'
                if (ch >= '\u0410' && ch <= '\u044F') {
                    // Cyrillic А to я (0x0410 to 0x044F) lie 848 below their Windows-1251 codes,
                    // so 'А' at 1040 becomes 192 (0xC0) and 'я' at 1103 becomes 255.
                    buf[i] = (byte) (ch - 848);
                } else if (ch > 127) {
                    int code = WIN1251.indexOf(ch);
                    // The position in WIN1251 is added to 0x80, so the string's first character
                    // becomes 0x80 and its tenth becomes 0x89.
                    buf[i] = (byte) (code < 0 ? '?' : 0x80 + code);
                } else {
                    buf[i] = (byte) ch;
                }
                // Runs after the conversion above, so a carriage return is always written as a
                // line feed.
                if (ch == 13) {
                    buf[i] = 10;
                }
            }
            // Writes only the first buf.length - 1 bytes, which are all the converted characters.
            dos.write(buf, 0, buf.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The command is compared by identity in separate ifs, so at most one branch matches.
     */
    public void commandAction(Command command, Displayable disp) {
        if (command == flipCommand) {
            outputField.setString(TextFlipper.flip(inputField.getString()));
        }
        if (command == exitCommand) {
            destroyApp(true);
        }

        if (command == aboutCommand) {
            display.setCurrent(aboutForm);
        }
        if (command == backCommand) {
            // backCommand serves both the about form and the save box. Once a save box exists,
            // going back stores its current text as the next default path.
            if (!firstSave) {
                savePath = saveBox.getString();
            }
            display.setCurrent(form);
        }
        if (command == saveCommand) {

            if (firstSave) {
                // On the first save the first file-system root from the registry becomes the
                // default path.
                Enumeration e = FileSystemRegistry.listRoots();
                savePath = (String) e.nextElement();
            }
            firstSave = false;
            // A fresh text box and OK command are built on each save, so the okCommand check below
            // matches the latest one.
            saveBox = new TextBox("Сохранить", savePath, 1000, TextField.ANY);
            okCommand = new Command("OK", Command.OK, 0);
            saveBox.addCommand(okCommand);
            saveBox.addCommand(backCommand);
            saveBox.setCommandListener(this);
            display.setCurrent(saveBox);
        }
        if (command == okCommand) {
            // Saves the output field, not the input, and returns to the main form whether or not
            // the write succeeded.
            this.saveWin1251("file:///" + saveBox.getString(), outputField.getString());
            display.setCurrent(form);
        }
    }
}

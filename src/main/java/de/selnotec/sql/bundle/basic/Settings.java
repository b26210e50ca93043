package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Holds some customizeable settings for SQL creation.
 */
final class Settings implements Externalizable {
    /**
     * The character used in XML instructions for variables.
     */
    protected char variablesCharacter;
    /**
     * The character which represents the period sign in XML instructions.
     */
    protected char objectperiodCharacter;
    /**
     * The character which is used as bounds for strings in SQL statements
     */
    protected char stringCharacter;
    /**
     * The default format for dates.
     */
    protected DateFormat dateFormat;
    /**
     * The default format for dates and time.
     */
    protected DateFormat dateTimeFormat;
    /**
     * The string representation of null constants.
     */
    protected String nullValue;
    /**
     * the string representation of false constants.
     */
    protected String falseValue;
    /**
     * The string represantation of true constants.
     */
    protected String trueValue;
    /**
     * Default number of rows on a page.
     */
    protected int defaultPageSize;
    /**
     * The maximal number of rows on a page.
     */
    protected int maxPageSize;
    /**
     * The string used to concatenate functions.
     */
    protected String functionConcatenater;

    /**
     * The handler for database specific behaviour.
     */
    protected DatabaseHandler handler;

    public Settings() {
        variablesCharacter = '\u00a7';
        objectperiodCharacter = '.';
        stringCharacter = '\'';
        dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        nullValue = "null";
        falseValue = "false";
        trueValue = "true";
        defaultPageSize = 1000;
        maxPageSize = 50000;
        functionConcatenater = " - ";
        handler = null;
    }

    /**
     * The write order must match readExternal field by field; a new field has to be added on both
     * sides at the same position.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeChar(variablesCharacter);
        out.writeChar(objectperiodCharacter);
        out.writeChar(stringCharacter);
        out.writeObject(dateFormat);
        out.writeObject(dateTimeFormat);
        out.writeObject(nullValue);
        out.writeObject(falseValue);
        out.writeObject(trueValue);
        out.writeInt(defaultPageSize);
        out.writeInt(maxPageSize);
        out.writeObject(functionConcatenater);
        out.writeObject(handler);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        variablesCharacter = in.readChar();
        objectperiodCharacter = in.readChar();
        stringCharacter = in.readChar();
        dateFormat = (DateFormat)in.readObject();
        dateTimeFormat = (DateFormat)in.readObject();
        nullValue = (String)in.readObject();
        falseValue = (String)in.readObject();
        trueValue = (String)in.readObject();
        defaultPageSize = in.readInt();
        maxPageSize = in.readInt();
        functionConcatenater = (String)in.readObject();
        handler = (DatabaseHandler)in.readObject();
    }

    /**
     * Corrects a string with regard to the string character.
     * Replaces all occurrences of string character by two of them.
     * @param value
     * @return A string object
     */
    public final String correctString(String value) {
        // With the quote as string character, O'Neil becomes O''Neil. For "ab'" the loop already
        // copies everything, so the tail append is skipped because startidx equals the length. An
        // empty string yields an empty string.
        if (value == null)
            return null;
        int startidx = 0;
        int idx = value.indexOf(stringCharacter);
        StringBuffer result = new StringBuffer();
        while (idx >= 0) {
            result.append(value.substring(startidx, idx) + stringCharacter + stringCharacter);
            startidx = idx + 1;
            idx = value.indexOf(stringCharacter, startidx);
        }
        if (startidx < value.length())
            result.append(value.substring(startidx, value.length()));
        return result.toString();
    }

    /**
     * Must run after the handler is set. It overwrites the string character, both date formats and
     * the null, false and true constants with the handler's values, so earlier values for those
     * fields are lost. Only the remaining fields are validated.
     */
    public void check() throws ConfigurationException {
        if (handler == null)
            throw new ConfigurationException("A Handler for database specific behaviour is needed.");
        stringCharacter = handler.getStringCharacter();
        dateFormat = handler.getDateFormat();
        dateTimeFormat = handler.getDateTimeFormat();
        nullValue = handler.getNullValue();
        falseValue = handler.getFalseValue();
        trueValue = handler.getTrueValue();
        // A letter, digit, underscore or currency sign would be read as part of a name rather than
        // as the period. isJavaIdentifierPart also covers every start character.
        if (Character.isJavaIdentifierStart(objectperiodCharacter)
                || Character.isJavaIdentifierPart(objectperiodCharacter))
            throw new ConfigurationException("The object period must not be part of a java identifier.");
        if (variablesCharacter == objectperiodCharacter)
            throw new ConfigurationException("The variables character and the object period have to contain different "
                    + "characters.");
        if (defaultPageSize <= 0)
            throw new ConfigurationException("Default page size must be greater than 0!");
        if (maxPageSize <= 0)
            throw new ConfigurationException("Maximal page size must be greater than 0!");
        if (functionConcatenater == null || functionConcatenater.length() <= 0)
            throw new ConfigurationException("The function concatenater must have at least on character.");
    }
}

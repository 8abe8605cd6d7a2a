/*
 * GWT deferred-binding generator that writes a Java class for a bundle interface. generate checks
 * the type, names the class and writes one method per text method through writeMethod, collecting
 * the argumentless ones. It then writes the get(key) dispatch over those. Each body comes from
 * toExpression, which splits the default text into escaped literal parts and argument references.
 */
package com.landetia.wx.localization.rebind;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JMethod;
import com.google.gwt.core.ext.typeinfo.JParameter;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;
import com.landetia.wx.localization.StringBundle;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the client implementation of a {@link StringBundle} interface for GWT.create: each method
 * returns the text of its {@link StringBundle.Default} annotation with its arguments in the {0},
 * {1}, ... placeholders. A method without a default text returns its own name.
 * {@link StringBundle#get(String)} returns the text of the argumentless method of that name, else
 * the key.
 */
public class StringBundleGenerator extends Generator {

    /**
     * The lookup method matched by isGetMethod; it is written by writeGetMethod, not by the
     * per-method loop.
     */
    private static final String GET_METHOD = "get";

    @Override
    public String generate(final TreeLogger logger, final GeneratorContext context, final String typeName)
            throws UnableToCompleteException {
        TypeOracle typeOracle = context.getTypeOracle();
        JClassType type = typeOracle.findType(typeName);
        // Only an interface can be implemented by the generated class; a missing type or a class
        // stops the compile.
        if (type == null || type.isInterface() == null) {
            logger.log(TreeLogger.ERROR, typeName + " is not a StringBundle interface");
            throw new UnableToCompleteException();
        }
        String packageName = type.getPackage().getName();
        // Dots of a nested type become underscores, so Outer.Inner gives
        // Outer_Inner_StringBundleImpl in the interface's package.
        String implName = type.getName().replace('.', '_') + "_StringBundleImpl";

        // tryCreate gives null when the class was already created in this compile; then nothing is
        // written and only its name is returned.
        PrintWriter printWriter = context.tryCreate(logger, packageName, implName);
        if (printWriter != null) {
            ClassSourceFileComposerFactory factory = new ClassSourceFileComposerFactory(packageName, implName);
            factory.addImplementedInterface(type.getQualifiedSourceName());
            SourceWriter writer = factory.createSourceWriter(context, printWriter);

            List<JMethod> textMethods = new ArrayList<JMethod>();
            // Inherited methods are included, so StringBundle's own get(String) appears here and
            // is skipped.
            for (JMethod method : type.getOverridableMethods()) {
                if (isGetMethod(method)) {
                    continue;
                }
                writeMethod(logger, writer, method);
                // Only argumentless methods are reachable through get(key), since a key carries no
                // arguments.
                if (method.getParameters().length == 0) {
                    textMethods.add(method);
                }
            }
            writeGetMethod(writer, textMethods);
            writer.commit(logger);
        }
        return packageName + "." + implName;
    }

    private static boolean isGetMethod(final JMethod method) {
        JParameter[] parameters = method.getParameters();
        // Matches by name and one String parameter; a get with other parameters is written as an
        // ordinary text method.
        return GET_METHOD.equals(method.getName()) && parameters.length == 1
                && String.class.getName().equals(parameters[0].getType().getQualifiedSourceName());
    }

    private static void writeMethod(final TreeLogger logger, final SourceWriter writer, final JMethod method)
            throws UnableToCompleteException {
        // The generated body returns a string expression, so any other return type stops the
        // compile.
        if (!String.class.getName().equals(method.getReturnType().getQualifiedSourceName())) {
            logger.log(TreeLogger.ERROR, method.getEnclosingType().getQualifiedSourceName() + "." + method.getName()
                    + " must return String");
            throw new UnableToCompleteException();
        }
        JParameter[] parameters = method.getParameters();
        // Parameters are named by position so toExpression can refer to them: greet(String, int)
        // gives public String greet(java.lang.String arg0, int arg1).
        StringBuilder signature = new StringBuilder("public String ").append(method.getName()).append('(');
        for (int i = 0; i < parameters.length; i++) {
            signature.append(i > 0 ? ", " : "").append(parameters[i].getType().getQualifiedSourceName())
                    .append(" arg").append(i);
        }
        writer.println(signature.append(") {").toString());
        writer.indent();
        writer.println("return " + toExpression(textOf(method), parameters.length) + ";");
        writer.outdent();
        writer.println("}");
    }

    private static void writeGetMethod(final SourceWriter writer, final List<JMethod> textMethods) {
        // One branch per text method, e.g. title gives if ("title".equals(key)) return title();
        // before the final return of the key.
        writer.println("public String get(String key) {");
        writer.indent();
        for (JMethod method : textMethods) {
            writer.println("if (\"" + method.getName() + "\".equals(key)) {");
            writer.indentln("return " + method.getName() + "();");
            writer.println("}");
        }
        writer.println("return key;");
        writer.outdent();
        writer.println("}");
    }

    /**
     * @return the default text of the method, or its name when it has none
     */
    static String textOf(final JMethod method) {
        StringBundle.Default text = method.getAnnotation(StringBundle.Default.class);
        return text != null ? text.value() : method.getName();
    }

    /**
     * Turns a text with {n} placeholders into a Java expression joining its literal parts and the
     * arguments, e.g. "a {0} b" with one argument gives {@code "a " + String.valueOf(arg0) + " b"}.
     * A placeholder whose number has no argument stays as it is.
     */
    static String toExpression(final String text, final int argumentCount) {
        StringBuilder expression = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            // A placeholder needs a closing brace with at least one character between, so "{}" and
            // a brace with no closing one are kept as literal text.
            int close = text.charAt(i) == '{' ? text.indexOf('}', i) : -1;
            int argument = close > i + 1 ? parseIndex(text.substring(i + 1, close)) : -1;
            // Non-digit contents such as {x} or numbers at or above the argument count fall
            // through, and only the brace is copied before scanning resumes at the next character.
            if (argument >= 0 && argument < argumentCount) {
                // Pending literal text is flushed first so the parts keep their order, e.g. "a {0}
                // b" gives "a ", arg0, " b".
                appendLiteral(expression, literal);
                expression.append(expression.length() > 0 ? " + " : "").append("String.valueOf(arg")
                        .append(argument).append(')');
                i = close + 1;
            } else {
                literal.append(text.charAt(i));
                i++;
            }
        }
        appendLiteral(expression, literal);
        // A text with no parts yields the literal "" so the generated return statement still
        // compiles.
        return expression.length() > 0 ? expression.toString() : "\"\"";
    }

    private static int parseIndex(final String digits) {
        // Only all-digit contents count as an index; empty contents never reach here because the
        // caller requires close > i + 1.
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(digits);
    }

    private static void appendLiteral(final StringBuilder expression, final StringBuilder literal) {
        // An empty run adds nothing, so no empty "" part or stray + is written.
        if (literal.length() == 0) {
            return;
        }
        expression.append(expression.length() > 0 ? " + " : "").append('"').append(escapeText(literal.toString()))
                .append('"');
        // Cleared so the next run of literal text starts empty.
        literal.setLength(0);
    }

    /**
     * Escapes text for the inside of a Java string literal in the generated source.
     */
    private static String escapeText(final String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        String hex = Integer.toHexString(c);
                        escaped.append("\\u").append("0000".substring(hex.length())).append(hex);
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }
}

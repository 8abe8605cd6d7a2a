/*
 * jsurl: JSON-like values written as URL-friendly text, for the history token of the store model
 * (ClientJsonUtils calls window.jsurl.stringify and window.jsurl.parse).
 *
 *   object  (key~value~key~value)      array  L(value~value)
 *   string  'text                      number 12.5    true T   false F   null N
 *
 * Characters of keys and strings other than letters, digits, '_', '.' and '-' are written as *XX (hex code
 * below 256) or **XXXX.
 */
(function (w) {
    "use strict";

    function encode(s) {
        return s.replace(/[^\w.\-]/g, function (ch) {
            var code = ch.charCodeAt(0);
            return code < 0x100 ? "*" + ("0" + code.toString(16)).slice(-2)
                : "**" + ("000" + code.toString(16)).slice(-4);
        });
    }

    function stringify(v) {
        var parts, key;
        if (v === null || v === undefined) {
            return "N";
        }
        switch (typeof v) {
            case "number":
                return isFinite(v) ? String(v) : "N";
            case "boolean":
                return v ? "T" : "F";
            case "string":
                return "'" + encode(v);
            default:
                parts = [];
                if (Array.isArray(v)) {
                    for (key = 0; key < v.length; key++) {
                        parts.push(stringify(v[key]));
                    }
                    return "L(" + parts.join("~") + ")";
                }
                for (key in v) {
                    if (Object.prototype.hasOwnProperty.call(v, key) && v[key] !== undefined
                            && typeof v[key] !== "function") {
                        parts.push(encode(key) + "~" + stringify(v[key]));
                    }
                }
                return "(" + parts.join("~") + ")";
        }
    }

    function parse(s) {
        var i = 0;

        function fail() {
            throw new Error("bad JSURL syntax at " + i + ": " + s);
        }

        function expect(ch) {
            if (s.charAt(i) !== ch) {
                fail();
            }
            i++;
        }

        function token() {
            var begin = i;
            while (i < s.length && s.charAt(i) !== "~" && s.charAt(i) !== ")") {
                i++;
            }
            return s.substring(begin, i);
        }

        function decode(text) {
            return text.replace(/\*\*([0-9a-f]{4})|\*([0-9a-f]{2})/g, function (all, long, short) {
                return String.fromCharCode(parseInt(long || short, 16));
            });
        }

        function value() {
            var result, text, ch = s.charAt(i);
            if (ch === "(") {
                i++;
                result = {};
                if (s.charAt(i) !== ")") {
                    do {
                        text = decode(token());
                        expect("~");
                        result[text] = value();
                    } while (s.charAt(i) === "~" && ++i);
                }
                expect(")");
                return result;
            }
            if (ch === "L" && s.charAt(i + 1) === "(") {
                i += 2;
                result = [];
                if (s.charAt(i) !== ")") {
                    do {
                        result.push(value());
                    } while (s.charAt(i) === "~" && ++i);
                }
                expect(")");
                return result;
            }
            if (ch === "'") {
                i++;
                return decode(token());
            }
            text = token();
            if (text === "N") {
                return null;
            }
            if (text === "T" || text === "F") {
                return text === "T";
            }
            if (text === "" || isNaN(text)) {
                fail();
            }
            return parseFloat(text);
        }

        var result = value();
        if (i !== s.length) {
            fail();
        }
        return result;
    }

    w.jsurl = {stringify: stringify, parse: parse};
})(window);

/*
 * Wraps a piece of text in Unicode direction controls so it displays correctly inside a
 * surrounding left-to-right or right-to-left context. A formatter holds the context direction, a
 * flags word and a direction heuristic. Builder takes the direction from the default locale and
 * returns one of two shared instances when the other settings match the defaults. unicodeWrap
 * finds the text's overall direction with the heuristic, puts the text in an embedding when that
 * direction differs from the context, and may add LRM or RLM marks at either edge. Those marks
 * depend on the direction the text starts and ends with, which DirectionalityEstimator finds by
 * scanning characters and counting embedding levels from either end.
 */
package app.bidi;

import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;

import java.util.Locale;

public final class BidiFormatter {

    /**
     * The first strong character decides, and the result is LTR when there is none. build()
     * compares against this exact object by reference to decide whether a shared instance can be
     * returned.
     */
    static final TextDirectionHeuristic DEFAULT_HEURISTIC = TextDirectionHeuristics.FIRSTSTRONG_LTR;

    private static final String LRM_STRING = Character.toString((char) 0x200E /* LRM */);
    private static final String RLM_STRING = Character.toString((char) 0x200F /* RLM */);

    /**
     * Shared instances that build() returns for default settings; all fields are final, so one
     * instance can serve every caller.
     */
    static final BidiFormatter LTR = new BidiFormatter(false /* LTR context */, 2, DEFAULT_HEURISTIC);

    static final BidiFormatter RTL = new BidiFormatter(true /* RTL context */, 2, DEFAULT_HEURISTIC);

    /**
     * Direction of the surrounding context, not of the text being wrapped.
     */
    private final boolean isRtl;
    /**
     * Only the bit with value 2 is read, by isStereoReset.
     */
    private final int flags;
    private final TextDirectionHeuristic textDirectionHeuristic;

    public static final class Builder {
        private boolean isRtl;
        private int flags;
        private TextDirectionHeuristic textDirectionHeuristic;

        /**
         * Nothing in Builder changes the settings after this, so flags stays 2 and the heuristic
         * stays the default, and build() always returns LTR or RTL.
         */
        public Builder() {
            initFromRtl(isRtlLocale(Locale.getDefault()));
        }

        private static BidiFormatter selectInstance(boolean isRtlContext) {
            return isRtlContext ? RTL : LTR;
        }


        private void initFromRtl(boolean isRtlContext) {
            isRtl = isRtlContext;
            textDirectionHeuristic = DEFAULT_HEURISTIC;
            flags = 2;
        }

        public BidiFormatter build() {
            if (flags == 2 && textDirectionHeuristic == DEFAULT_HEURISTIC) {
                return selectInstance(isRtl);
            }
            return new BidiFormatter(isRtl, flags, textDirectionHeuristic);
        }
    }

    /**
     * Package-private, so only the shared instances and Builder.build create formatters here.
     */
    BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristic heuristic) {
        this.isRtl = isRtlContext;
        this.flags = flags;
        this.textDirectionHeuristic = heuristic;
    }

    // Direction results: -1 left-to-right, 1 right-to-left, 0 unknown
    private static int getEntryDirection(CharSequence str) {
        // Each call makes a fresh estimator because the estimator keeps its scan position in
        // fields.
        return new DirectionalityEstimator(str, false /* isHtml */)
                .estimateEntryDirection();
    }

    private static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false /* isHtml */)
                .estimateExitDirection();
    }

    /**
     * Each call reads the current default locale, so a locale change takes effect on the next
     * call.
     */
    public static BidiFormatter getInstance() {
        return new BidiFormatter.Builder().build();
    }

    static boolean isRtlLocale(Locale locale) {
        // 1: right-to-left layout
        return (TextUtils.getLayoutDirectionFromLocale(locale) == 1);
    }

    /**
     * In an LTR context an LRM follows text that is RTL overall or that exits RTL; in an RTL
     * context an RLM follows text that is LTR overall or that exits LTR. From unicodeWrap the
     * heuristic is the fixed LTR or RTL one, so strIsRtl repeats the direction found there.
     * Example: LTR context, English text ending in an Arabic word: strIsRtl is false, the exit
     * direction is 1, so the result is LRM.
     */
    private String getTrailingMark(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean strIsRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtl && (strIsRtl || getExitDirection(str) == 1)) {
            return LRM_STRING;
        } else if (isRtl && (!strIsRtl || getExitDirection(str) == -1)) {
            return RLM_STRING;
        } else {
            return ("");
        }
    }

    /**
     * Mirrors getTrailingMark but tests how the text starts. Example: RTL context and the text
     * abc: strIsRtl is false, so the result is RLM.
     */
    private String getLeadingMark(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean strIsRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtl && (strIsRtl || getEntryDirection(str) == 1)) {
            return LRM_STRING;
        } else if (isRtl && (!strIsRtl || getEntryDirection(str) == -1)) {
            return RLM_STRING;
        } else {
            return ("");
        }
    }

    /**
     * Both the shared instances and Builder set flags to 2, so for them this is true.
     */
    public boolean isStereoReset() {
        return (flags & 2) != 0;
    }

    public CharSequence unicodeWrap(CharSequence str) {
        // Uses the formatter's own heuristic and always isolates, so marks may be added on both
        // sides.
        return unicodeWrap(str, textDirectionHeuristic, true /* isolate */);
    }

    /**
     * Example: LTR context and an Arabic string s that the heuristic finds RTL. The leading mark
     * is LRM, s differs from the context so it becomes RLE s PDF, and the trailing mark is LRM,
     * giving LRM RLE s PDF LRM.
     */
    public CharSequence unicodeWrap(CharSequence str, TextDirectionHeuristic heuristic, boolean isolate) {
        // Null input gives null rather than an empty result.
        if (str == null) {
            return null;
        }
        // This local shadows the field; the field, the context direction, is read below as
        // this.isRtl.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both stereo reset and isolate, while the trailing mark below
        // needs only isolate.
        if (isStereoReset() && isolate) {
            result.append(getLeadingMark(str,
                    (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)));
        }
        // An embedding is added only when the text's direction differs from the context;
        // same-direction text is copied unchanged.
        if (isRtl != this.isRtl) {
            result.append(isRtl ? '\u202B' : '\u202A');  // RLE : LRE
            result.append(str);
            result.append('\u202C');  // PDF
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(getTrailingMark(str,
                    (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)));
        }
        return result;
    }


    /**
     * Walks the text one code point at a time with a cursor pos. estimateEntryDirection moves it
     * forward from 0 and estimateExitDirection moves it backward from length. Each estimate resets
     * pos before it starts.
     */
    private static class DirectionalityEstimator {
        /**
         * Lookup table filled once in the static block, so characters below 0x700 skip the
         * Character.getDirectionality call.
         */
        private static final byte[] DIR_TYPES = new byte[0x700];

        static {
            for (int i = 0; i < 0x700; ++i) {
                DIR_TYPES[i] = Character.getDirectionality(i);
            }
        }

        private final CharSequence text;
        private final boolean isHtml;
        private final int length;
        private int pos;
        private char lastChar;

        DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        private static byte getCharDirectionality(char ch) {
            return ch < 0x700 ? DIR_TYPES[ch] : Character.getDirectionality(ch);
        }

        private byte skipEntityBackward() {
            int savedPos = pos;
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == ';') {
                    break;
                }
            }
            pos = savedPos;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        private byte skipEntityForward() {
            while (pos < length && (lastChar = text.charAt(pos++)) != ';') {}
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        private byte skipTagBackward() {
            int savedPos = pos;
            while (pos > 0) {
                lastChar = text.charAt(--pos);
                if (lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {  // quoted string
                    char quote = lastChar;
                    while (pos > 0 && (lastChar = text.charAt(--pos)) != quote) {}
                }
            }
            pos = savedPos;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        private byte skipTagForward() {
            int savedPos = pos;
            while (pos < length) {
                lastChar = text.charAt(pos++);
                if (lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '"' || lastChar == '\'') {  // quoted string
                    char quote = lastChar;
                    while (pos < length && (lastChar = text.charAt(pos++)) != quote) {}
                }
            }
            pos = savedPos;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Precondition pos > 0. A low surrogate makes codePointBefore read a full pair as one
         * supplementary code point, so pos moves back two; a lone low surrogate yields itself and
         * pos moves back one.
         */
        byte getPrevDirectionality() {
            lastChar = text.charAt(pos - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, pos);
                pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            --pos;
            byte dirType = getCharDirectionality(lastChar);
            if (isHtml) {
                // for text with HTML markup or character entities.
                if (lastChar == '>') {
                    dirType = skipTagBackward();
                } else if (lastChar == ';') {
                    dirType = skipEntityBackward();
                }
            }
            return dirType;
        }

        /**
         * Precondition pos < length. A high surrogate followed by a low one is read as one code
         * point, so pos moves forward two.
         */
        byte getNextDirectionality() {
            lastChar = text.charAt(pos);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, pos);
                pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            ++pos;
            byte dirType = getCharDirectionality(lastChar);
            if (isHtml) {
                // for text with HTML markup or character entities.
                if (lastChar == '<') {
                    dirType = skipTagForward();
                } else if (lastChar == '&') {
                    dirType = skipEntityForward();
                }
            }
            return dirType;
        }

        /**
         * A strong character outside any embedding decides at once. Embedding and override
         * controls raise the level and remember their direction, PDF lowers it and forgets it, and
         * boundary neutrals are skipped. At level 0 other characters are passed over, but inside
         * an embedding any character ends the loop as the first text. Example: RLE a PDF gives RLE
         * at level 1 with direction 1, then a at level 1, so the result is 1.
         */
        int estimateEntryDirection() {
            pos = 0;
            int firstTextLevel = 0;  // 0 until the first non-embedding character is met
            int embeddingLevel = 0;
            int embeddingDirection = 0;
            while (pos < length && firstTextLevel == 0) {
                switch (getNextDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        firstTextLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        firstTextLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        ++embeddingLevel;
                        embeddingDirection = -1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        ++embeddingLevel;
                        embeddingDirection = 1;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        --embeddingLevel;
                        embeddingDirection = 0;
                        break;
                    default:
                        firstTextLevel = embeddingLevel;
                        break;
                }
            }
            // Empty text, or text with no strong character outside embeddings and no text inside
            // any, gives unknown.
            if (firstTextLevel == 0) {
                return 0;
            }
            // Non-zero only when the last control before the first text opened an embedding, which
            // is then the innermost one around that text.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // Walk back to the embedding that opened the first text
            while (pos > 0) {
                // Example: RLE LRE PDF a. Forward, the level ends at 1 with direction 0. Backward,
                // PDF raises the level to 2, LRE does not match 1 and lowers it to 1, then RLE
                // matches, so the result is 1.
                switch (getPrevDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstTextLevel == embeddingLevel) {
                            return -1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstTextLevel == embeddingLevel) {
                            return 1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                    default:
                        break;
                }
            }
            // Reached when no opener matches, for example text that starts with an unmatched PDF,
            // as in PDF a, where the first text level is -1.
            return 0;
        }

        /**
         * Walks backward from the end, where PDF raises the level and an opener lowers it. The
         * first text met inside an embedding fixes lastTextLevel, and the opener reached at that
         * same level gives the answer. Example: abc RLE x PDF. PDF gives level 1, x sets
         * lastTextLevel to 1, then RLE matches, so the result is 1 even though the text ends in an
         * LTR letter.
         */
        int estimateExitDirection() {
            pos = length;
            int embeddingLevel = 0;
            int lastTextLevel = 0;  // 0 until the last non-embedding character is met
            while (pos > 0) {
                switch (getPrevDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        if (lastTextLevel == 0) {
                            lastTextLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        if (lastTextLevel == 0) {
                            lastTextLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastTextLevel == embeddingLevel) {
                            return -1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastTextLevel == embeddingLevel) {
                            return 1;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                    default:
                        if (lastTextLevel == 0) {
                            lastTextLevel = embeddingLevel;
                        }
                        break;
                }
            }
            // No deciding character or matching opener was found, including for empty text, so the
            // result is unknown.
            return 0;
        }
    }
}

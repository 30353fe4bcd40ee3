package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.types.CVEnum;
import coh.cabig.calaegs.util.EqualsUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A code with its display name in a code system. Qualifiers add coded details to the code (an
 * error message's code names its error source there); translations give the same concept in other
 * code systems. Equality covers code, display name, code system, original text and qualifiers, not
 * the translations, which are added after the value is in use.
 */
public final class CodedValue {
    private String code;
    private String displayName;
    private CodeSystem codeSystem;
    private String originalText;
    /**
     * Never null after construction: a null map given to the constructor is replaced by an empty
     * one.
     */
    private Map<String, CodedValue> qualifiers;
    private Set<CodedValue> translationSet;

    public CodedValue(String code, String displayName, CodeSystem codeSystem) {
        // Gives empty qualifiers and no translations.
        this(code, displayName, codeSystem, null, null, null);
    }

    /**
     * A null qualifier map is kept as an empty one; a null translation set stays null.
     */
    public CodedValue(String code, String displayName, CodeSystem codeSystem, String originalText,
            Map<String, CodedValue> qualifiers, Set<CodedValue> translationSet) {
        this.code = code;
        this.displayName = displayName;
        this.codeSystem = codeSystem;
        this.originalText = originalText;
        // The given map itself is kept, not a copy, so later changes to it change this value's
        // equality and hash.
        this.qualifiers = (qualifiers == null) ? new HashMap<String, CodedValue>() : qualifiers;
        this.translationSet = translationSet;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public CodeSystem getCodeSystem() {
        return codeSystem;
    }

    public Map<String, CodedValue> getQualifiers() {
        return qualifiers;
    }

    public Set<CodedValue> getTranslationSet() {
        return translationSet;
    }

    public void addTranslation(CodedValue translation) {
        // Created on the first translation. Until then getTranslationSet() returns null.
        if (translationSet == null) {
            translationSet = new HashSet<CodedValue>();
        }
        translationSet.add(translation);
    }

    /**
     * The constant of the default's enum whose coded value equals cv, else the default.
     */
    public static <E extends Enum<E> & CVEnum> E toCVEnum(E defaultConstant, CodedValue cv) {
        // Constants are tried in declaration order, and the first one whose coded value is equal
        // wins.
        for (E constant : defaultConstant.getDeclaringClass().getEnumConstants()) {
            // Full equality applies here. A cv with the right code but another display name, code
            // system or original text, or with any qualifiers, matches no constant.
            if (constant.getCodedValue().equals(cv)) {
                return constant;
            }
        }
        return defaultConstant;
    }

    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            CodedValue val = (CodedValue) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    private Object[] getSignificantFields() {
        // translationSet is left out, so addTranslation never changes the hash of a value already
        // used as a set member or map key.
        return new Object[] {code, displayName, codeSystem, originalText, qualifiers};
    }
}

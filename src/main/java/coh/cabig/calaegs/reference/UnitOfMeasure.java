/*
 * Enumerates units of measure as coded values in the UCUM or CALAEGS system, each paired with a
 * flag saying whether a symbol is required. Some units also accept alternate codes: the private
 * ALTERNATES holder builds those sets in a static block, and the constants read them by name while
 * the enum is being initialized. find maps a symbol string back to its constant by checking each
 * unit's primary code and then its translation set.
 */
package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Add more units into this enumeration as needed
 */
public enum UnitOfMeasure implements CVEnum {

    BILLIONS_PER_LITER( new CodedValue( "10*9/L", "billions per liter", CodeSystem.CALAEGS ), true ),
    CELLS_PER_CUBIC_MM( new CodedValue( "cells/mm*3", "cells per cubic millimeter", CodeSystem.CALAEGS ), true ),
    CELLS_PER_MICROLITER( new CodedValue( "{cells}/µL", "cells per microliter", CodeSystem.UCUM ), true ),
    GRAMS_PER_24HOURS(new CodedValue("g/24hrs", "grams per 24 hours", CodeSystem.CALAEGS), true),
    GRAMS_PER_DECILITER( new CodedValue( "g/dL", "grams per deciliter", CodeSystem.UCUM ), true ),
    GRAMS_PER_LITER( new CodedValue( "g/L", "grams per liter", CodeSystem.UCUM ), true ),
    INTERNATIONAL_UNITS_PER_LITER( new CodedValue( "IU/L", "International unit per liter", CodeSystem.UCUM ), true ),
    /**
     * Reading ALTERNATES.CODES here initializes that nested class and runs its static block before
     * this constant is built, so the lookup finds the set already filled in.
     */
    MICROGRAMS_PER_LITER( new CodedValue( "µg/L", "micrograms per liter", CodeSystem.UCUM, null, null,
            ALTERNATES.CODES.get( "MICROGRAMS_PER_LITER" ) ), true ),
    MICROGRAMS_PER_MILLILITER( new CodedValue( "µg/mL", "micrograms per milliliter", CodeSystem.UCUM ), true ),
    MICROKATAL_PER_LITER( new CodedValue( "µkat/L", "microkatal per liter", CodeSystem.CALAEGS ), true ),
    MICROMOLES_PER_LITER( new CodedValue( "µmol/L", "micromoles per liter", CodeSystem.UCUM ), true ),
    MILLIEQUIVALENTS_PER_LITER( new CodedValue( "meq/L", "milliequivalents per liter", CodeSystem.UCUM ), true ),
    MILLIGRAMS_PER_24HOURS(new CodedValue("mg/24hrs", "milligrams per 24 hours", CodeSystem.CALAEGS), true),
    MILLIGRAMS_PER_DECILITER( new CodedValue( "mg/dL", "milligrams per deciliter", CodeSystem.UCUM ), true ),
    MILLIMOLES_PER_LITER( new CodedValue( "mmol/L", "millimoles per liter", CodeSystem.UCUM ), true ),
    NANOGRAMS_PER_MILLILITER(new CodedValue("ng/mL", "nanograms per milliliter", CodeSystem.UCUM), true),
    /**
     * NONE, PH and UNKNOWN are the only units flagged false for a required symbol; every other
     * constant passes true.
     */
    NONE( new CodedValue( "N/A", "not applicable", CodeSystem.CALAEGS ), false ),
    PER_MICROLITER( new CodedValue( "/uL", "per microliter", CodeSystem.UCUM ), true ),
    PH( new CodedValue( "[pH]", "pH", CodeSystem.UCUM ), false ),
    SECOND( new CodedValue( "s", "second", CodeSystem.UCUM ), true ),
    THOUSANDS_PER_CUBIC_MM(new CodedValue("10*3/mm*3", "thousands per cubic millimeter", CodeSystem.CALAEGS ), true ),
    THOUSANDS_PER_MICROLITER(
            new CodedValue( "K/uL", "thousands per microliter", CodeSystem.UCUM, null, null, ALTERNATES.CODES.get(
                    "THOUSANDS_PER_MICROLITER" ) ), true ),
    UNITS_PER_LITER( new CodedValue( "U/L", "units per liter", CodeSystem.UCUM ), true ),

    UNKNOWN(new CodedValue("UNKNOWN",null,CodeSystem.CALAEGS),false),

    ;

    private CodedValue cv;
    private boolean requiredSymbol;


    UnitOfMeasure( CodedValue codedValue, boolean isSymbolRequired )
    {
        this.cv = codedValue;
        this.requiredSymbol = isSymbolRequired;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }


    public boolean isSymbolRequired()
    {
        return requiredSymbol;
    }


    /**
     * Finds enumerated unit of measure based on the symbol for the unit used in the coded value. The
     * method looks first for the primary symbol, then for any alternates.
     *
     * @param name unit of measure symbol to locate
     *
     * @return enumerated unit of measure with named symbol, else null
     */
    public static UnitOfMeasure find( String name )
    {
        // Because the outer loop runs over the constants, a code listed as an alternate of an
        // earlier constant wins over the same code used as the primary symbol of a later constant.
        for( UnitOfMeasure uom : values() )
        {
            if( uom.getCodedValue().getCode().equals( name ) )
                return uom;
            // The null check skips units that have no translation set instead of failing on them.
            if( uom.getCodedValue().getTranslationSet() != null )
            {
                for( CodedValue altCV : uom.getCodedValue().getTranslationSet() )
                {
                    if( altCV.getCode().equals( name ) )
                        return uom;
                }
            }
        }
        return null;
    }


    /**
     * Keeps the alternate codes in a separate nested class because enum constants are created
     * before the enum's own other static fields are set, so a map declared directly in the enum
     * would still be null when the constants read it.
     */
    private static class ALTERNATES {

        /**
         * Keys must match the name strings used in the constant declarations exactly; a missing
         * key makes get return null for that constant's alternates.
         */
        private static Map<String, Set<CodedValue>> CODES = new HashMap<String, Set<CodedValue>>();

        static
        {
            Set<CodedValue> alternates = new HashSet<CodedValue>();

            alternates.add( new CodedValue( "k/µL", "thousands per microliter", CodeSystem.CALAEGS ) );
            alternates.add( new CodedValue( "10*3/mcL", "thousands per microliter", CodeSystem.CALAEGS ) );
            CODES.put( "THOUSANDS_PER_MICROLITER", alternates );

            // A new set is needed here, because reusing the first one would also add mcg/L to the
            // alternates of THOUSANDS_PER_MICROLITER.
            alternates = new HashSet<CodedValue>();
            alternates.add( new CodedValue( "mcg/L", "micrograms per liter", CodeSystem.CALAEGS ) );
            CODES.put( "MICROGRAMS_PER_LITER", alternates );

        }
    }


}

package coh.cabig.calaegs.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class BasicUtils {

      public BasicUtils() {
      }

      /**
       * Accepts plain numbers, values starting with < or >, and the words Neg or Negative in any
       * case.
       */
      public static boolean isAcceptableNumeric(String value)
    {
        if (isNumeric(value))
        {
          return true;
        }
        else if (containSymbol(value))
        {
          return true;
        }
        else if (containSpecialText(value))
        {
           return true;
        }

          return false;
    }





    /**
     * StringUtils.isNumeric only matches digits, and takes an empty value as numeric, so empty
     * values, decimals and signs fall through to the parse checks; a null value reaches new Double
     * and throws NullPointerException, which is not caught.
     */
    public static boolean isNumeric(String value)
    {
        if (!StringUtils.isEmpty(value) && StringUtils.isNumeric(value))
        {
            return true;
        }
        else if (isDouble(value))
        {
            return true;
        }
        else if (isFloat(value))
        {
            return true;
        }
        return false;
    }

    public static boolean containsOperation(String formula)
    {
              if (formula.contains("*"))
           {
                return true;
           }

        return false;

    }

      /**
       * Throws NullPointerException on null.
       */
      public static boolean containSymbol(String value)
      {
          if (value.startsWith("<")||value.startsWith(">"))
          {
              return true;
          }

        return false;
      }

       public static boolean containSpecialText(String value)
      {
          if (value.equalsIgnoreCase("Neg")||value.equalsIgnoreCase("Negative"))
          {
              return true;
          }

        return false;
      }


    public static boolean isDouble(String value)
    {
        try
        {
            // Parsing also accepts forms like "NaN", "Infinity" and a trailing "d".
            double d = new Double(value).doubleValue();
            return true;
        }
        catch (NumberFormatException nf)
        {
            return false;
        }
    }

    public static boolean isFloat(String value)
    {
        try
        {
            float f = new Float(value).floatValue();
            return true;
        }
        catch (NumberFormatException nf)
        {
            return false;
        }
    }


    public static boolean isEmpty(String value)
    {

        // Null, blank and the literal text "null" in any case all count as empty.
        if ((value == null) || ("".equals(value.trim())) || ("null".equalsIgnoreCase(value)))
        {
            return true;
        }
        return false;
    }


    public static boolean isEmpty(Collection collection)
    {
        if (collection == null || collection.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces every occurrence and moves past the inserted text, so a replacement that contains
     * the searched text does not loop forever.
     */
    public static String replaceString(String template, String valueToReplace, String param)
    {
        StringBuffer buf = new StringBuffer(template);

        int i = 0;

        // The limit is the buffer's current length, so matches past the original length count too.
        while((i<=buf.length())&&(i!=-1))
        {
            i = buf.indexOf(valueToReplace,i);
            if (i!=-1)
            {
                buf.replace(i, i + valueToReplace.length(), param);
                // continue right after the inserted text so it is not matched again; an empty
                // search text also steps over one character
                i += param.length() + (valueToReplace.length() == 0 ? 1 : 0);
            }
        }
        return buf.toString();

    }

    /**
     * Throws NumberFormatException for text that does not parse as a double.
     */
    public static String addValue(String originalValue,double addValue)
    {
        double result = Double.parseDouble(originalValue)+addValue;
        return Double.toString(result);
    }


    public static String subtractValue(String originalValue,double subtractValue)
    {
        double result = Double.parseDouble(originalValue)-subtractValue;
        return Double.toString(result);
    }



    /**
     * Works on a copy, so the StringBuffer passed in is left unchanged.
     */
    public static StringBuffer replaceString(StringBuffer template, String valueToReplace, String param)
    {
        StringBuffer buf = new StringBuffer(template);

        int i = 0;

        while((i<=buf.length())&&(i!=-1))
        {
            i = buf.indexOf(valueToReplace,i);
            if (i!=-1)
            {
                buf.replace(i, i + valueToReplace.length(), param);
                // continue right after the inserted text so it is not matched again
                i += param.length() + (valueToReplace.length() == 0 ? 1 : 0);
            }
        }
        return buf;

    }



    public static ArrayList<String> extractNumbers(String text)
    {
       ArrayList<String> numberList = new ArrayList<String>();

       // Create a pattern to match numbers
       Pattern p = Pattern.compile("\\d+\\.*\\d*");
       // Create a matcher with an input string
       Matcher m = p.matcher(text);
	   boolean result = m.find();
           // Loop through all occurrences of p in text
	   while(result) {
           numberList.add(m.group());
           // Get the next match
		   result = m.find();
	    }

        return numberList;
       }

    /**
     * Returns only the first number, or null when there is none.
     */
    public static String extraceNumber(String text)
    {
        // Create a pattern to match numbers
        Pattern p = Pattern.compile("\\d+\\.*\\d*");
        // Create a matcher with an input string
        Matcher m = p.matcher(text);
 	    boolean result = m.find();
 	   if(result) {
            // Return the first match
            return m.group();
 	   }

        return null;
       }


    public static final void main(String[] arg)
    {
        String temp = "(X>=7.44)&&(X<=7.49)";
        ArrayList<String> numbers = extractNumbers(temp);
        for (int i=0;i<numbers.size();i++)
        {
            System.out.println("number ="+numbers.get(i));
        }




    }


}

/*
 * Rejects an edit when the text it would produce cannot be, or grow into, a number in the
 * configured range. Each edit is judged on dest followed by source; returning null keeps the
 * inserted text and returning "" drops it.
 */
package dji.ux.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputRangeFilter implements InputFilter{
    private int maxValue;
    private int minValue;

    /**
     * The bounds may be given in either order, since both checks sort them; non-numeric text
     * throws NumberFormatException here.
     */
    public InputRangeFilter(String min, String max) {
        this.minValue = Integer.parseInt(min);
        this.maxValue = Integer.parseInt(max);
    }

    private boolean isInRange(int a, int b, double c) {//a是limit a,b的int，b是limit b的int，c是dest+source为double
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    /**
     * Whether a whole-number partial value can reach the range once more digits are typed after it.
     */
    private boolean canGrowIntoRange(double c) {
        if (c != Math.floor(c) || Double.isInfinite(c)) {
            return false;
        }
        long lower = Math.min(minValue, maxValue);
        long upper = Math.max(minValue, maxValue);
        long bound = Math.max(Math.abs(lower), Math.abs(upper));
        long lo = (long) Math.abs(c);
        long hi = lo;
        if (lo == 0) {
            return false;
        }
        // Each pass appends one digit, with lo taking a 0 and hi a 9. For range 100..500 and input
        // 3 this gives [3,3], then [30,39], then [300,399], which overlaps, so "3" is kept. Zero
        // and fractions never grow.
        while (lo <= bound) {
            if (c >= 0 ? (hi >= lower && lo <= upper) : (-lo >= lower && -hi <= upper)) {
                return true;
            }
            lo = lo * 10;
            hi = hi * 10 + 9;
        }
        return false;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        try {
            double input = 0;
            String temp = dest.toString() + source.toString();             //temp=dest+source 构造最新的字符串
            // As a result, "-" alone is kept only when -1 is in range or can grow into it.
            if(temp.length() == 1 && temp.charAt(0) == '-'){                 //避免这个可能产生解析异常的问题。
                input = -1;                                              //给一个作废值
            }else {
                input = Double.parseDouble(dest.toString() + source.toString()); //解析为double类型
            }
            if (isInRange(this.minValue, this.maxValue, input) || canGrowIntoRange(input)) {            //结合上面的isInRange函数来判断input是否在合理范围
                return null;
            } else {
                return "";                                              //source添加后不在合理范围，所以source被我们置零了。
            }
        } catch (NumberFormatException nfe) {
            return "";                                                      //出现异常说明添加source后出现非法数据，同样被置零。
        }
    }

}

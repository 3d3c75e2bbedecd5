package lplayer.app.pro;

import java.util.Comparator;

/**
 * Orders items by title using String.compareTo, which is case-sensitive and compares character
 * codes.
 */
final class TitleComparator implements Comparator<music>{
    
	@Override
	public final int compare(music first, music second)
	{
        String one = first.title;
        String two = second.title;
        
         return one.compareTo(two);
    }
}

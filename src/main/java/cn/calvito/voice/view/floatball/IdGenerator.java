/*
 * Hands out random eight-digit ints that are not repeated within the process, retrying until it
 * draws one that is not in a growing list of issued ids.
 */
package cn.calvito.voice.view.floatball;

import java.util.ArrayList;
import java.util.Random;

public class IdGenerator
{
    private static Random random = new Random();
    private static ArrayList<Integer> usedIds = new ArrayList<>();
    
    public static int nextUniqueId()
    {
        int id = 0;
        do
        {
            id = randomInRange(10000000, 99999999);
        } while (usedIds.contains(id));
        usedIds.add(id);
        return id;
    }
    
    public static int randomInRange(int min, int max)
    {
        // Maps a random int into [min, max] by taking it modulo the range size (90,000,000 here)
        // and adding min.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }
}

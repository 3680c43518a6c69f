/*
 * One menu id as a mutable static int; nothing else is declared here.
 */
package app.resources;

public abstract class MenuIds{
     public static int menu_7f110015 = 2131820565;
}

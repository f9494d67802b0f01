/*
 * An empty class with no fields or methods.
 */
package in.brivatro.o3p.decentpublic;

public class Album {
}

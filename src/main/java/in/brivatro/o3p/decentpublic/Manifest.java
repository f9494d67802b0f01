/*
 * Holds the C2D_MESSAGE permission name as a string constant in a nested class.
 */
package in.brivatro.o3p.decentpublic;

public  final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "in.brivatro.o3p.decentpublic.permission.C2D_MESSAGE";
  }


}

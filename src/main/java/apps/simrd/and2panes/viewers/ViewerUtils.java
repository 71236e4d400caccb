/*
 * Returns a title length limit chosen by screen diagonal band and orientation, with landscape
 * allowing more characters than portrait in every band.
 */
package apps.simrd.and2panes.viewers;

public class ViewerUtils {

    public static int  getTitleMaxLength( boolean orientationLandscape, double diagonal_length ) {
        int max ;

        // Bands are checked from the smallest up, so a diagonal of 5.5 gives 66 in landscape or 33
        // in portrait.
        if( diagonal_length < 4.0 ) {
            max = orientationLandscape ? 44 : 23 ;
        } else if( diagonal_length < 5.0 ) {
            max = orientationLandscape ? 48 : 27 ;
        } else if( diagonal_length < 6.0 ) {
            max = orientationLandscape ? 66 : 33 ;
        } else if( diagonal_length < 7.0 ) {
            max = orientationLandscape ? 73 : 42 ;
        } else {
            max = orientationLandscape ? 77 : 45 ;
        }

        return max ;
    }
}

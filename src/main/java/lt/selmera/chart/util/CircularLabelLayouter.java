/*
 * Places labels around a circle so they neither overlap nor run past the bounds. layout orders
 * labels by |sin| of their angle and pushes each label off the earlier ones it hits. It then asks
 * each label for its strain and stops if none is strained. Otherwise it splits the labels into two
 * half-planes by the sign of sin, orders each half by yOffset, and uses the gaps between
 * neighbours to slide labels away from the top or bottom bound. Null slots are skipped and sorted
 * to the end.
 */
package lt.selmera.chart.util;

import java.util.Arrays;
import java.util.Comparator;

public class CircularLabelLayouter {


  

  /**
   * The layouter calls findStrain before getStrain, and the find-offset methods before reading
   * offsets, so implementations must keep those results between calls.
   */
  public static interface Label {
    public int      getStrain();

    public int      getStress();

    public double   getAngle();

    public int      yOffset();

    public int      xOffsetFromCenter();

    public void     findStrain();

    public boolean  intersects( Label label );

    public int      findOffsetFromLabel( Label upperLabel );

    public void     findOffsetFromLowerBound();

    public void     findOffsetFromUpperBound();

    public int      getOffsetFromLowerLabel();

    public int      getOffsetFromUpperLabel();

    public void     setOffsetFromUpperLabel( int offset );

    public int      move( int by, Label toLabelIf );

    public void     adjustPosition( Label toLabel );
  }



  /**
   * Selects the half-plane where sin(angle) <= 0, so angles 0 and pi fall here; POSITIVE selects
   * sin > 0.
   */
  private static final int NEGATIVE = 0;

  private static final int POSITIVE = 1;

  /**
   * Index 0 holds the positive half-plane and index 1 the negative; both are rebuilt on every
   * layout call that finds strain.
   */
  private HalfPlane[]      halfPlanes;

  private boolean          outOfBounds;

  public CircularLabelLayouter() {
    halfPlanes = new HalfPlane[2];
    outOfBounds = false;
  }

  /**
   * Runs findStrain on every label, so each half-plane sees current strains; null slots are
   * skipped.
   */
  private boolean detectStrain( Label[] labels ) {
    boolean detected = false;
    for( Label l : labels ) {
      if( l != null ) {
        l.findStrain();
        if( l.getStrain() > 0 ) {
          detected = true;
        }
      }
    }
    return detected;
  }

  /**
   * Scans earlier labels from the nearest backwards; after an adjustment, j = i restarts the scan
   * at i - 1, because the move may create an overlap with a label already checked.
   */
  private void shiftOverlapping( Label[] labels ) {
    for( int i = 0; i < labels.length; i++ ) {
      Label cLabel = labels[i];
      if( cLabel != null ) {
        for( int j = i - 1; j >= 0; j-- ) {
          Label nLabel = labels[j];
          if( nLabel != null ) {
            if( cLabel.intersects( nLabel ) ) {
              if( j == i )
                continue;
              cLabel.adjustPosition( labels[j] );
              j = i;
            }
          }
        }
      }
    }
  }

  private void sort( Label[] labels ) {
    Arrays.sort( labels, new Comparator<Label>() {

      public int compare( Label o1, Label o2 ) {
        if( o1 == o2 )
          return 0;
        else if( o1 == null )
          return 1;
        else if( o2 == null )
          return -1;
        else
          return compareLabels( o1, o2 );
      }
    } );
  }

  /**
   * Sorts by descending |sin(angle)|, scaled by 10000 and truncated: an angle of pi/2 scores 10000
   * and 0 scores 0, so the first sorts earlier, and scores within 1/10000 tie.
   */
  protected int compareLabels( Label o1, Label o2 ) {
    return (int)( Math.abs( StrictMath.sin( o2.getAngle() ) ) * 10000 )
        - (int)( Math.abs( StrictMath.sin( o1.getAngle() ) ) * 10000 );
  }

  public void layout( Label[] labels ) {
    sort( labels );
    shiftOverlapping( labels );
    if( !( outOfBounds = detectStrain( labels ) ) )
      return;
    // the positive half-plane is processed first
    halfPlanes[0] = new HalfPlane( labels, POSITIVE );
    halfPlanes[1] = new HalfPlane( labels, NEGATIVE );
    for( HalfPlane hp : halfPlanes ) {
      if( hp.strainFound ) {
        Label[] hpl = hp.hpLabels;
        hp.sort( hpl );
        hp.findLabelsOffsets();
        hp.findStrains();
        // Walks down from the top, moving each label by the remaining overlap relative to the
        // label above, then subtracting the distance moved and its lower gap; e.g. strain 5, a
        // move of 2 and a gap of 1 leave 2 for the next label.
        if( hp.strainFromTop > 0 ) {
          int overlap = hp.strainFromTop;
          boolean intersect = false;
          label: for( int i = 0; i < hp.lCount; i++ ) {
            int ip = ( i > 0 ) ? i - 1 : 0;
            if( intersect ) {
              break label;
            }
            int mRes = hpl[i].move( overlap, hpl[ip] );
            overlap -= mRes;
            overlap -= hpl[i].getOffsetFromLowerLabel();
            if( overlap <= 0 ) {
              overlap = hpl[i].getOffsetFromLowerLabel() - Math.abs( overlap );
              intersect = true;
            }
          }
          hp.findLabelsOffsets();
          hp.findStrains();
        }
        // Sums every gap, including the first label's gap to the upper bound, as room to absorb
        // bottom strain.
        int space = 0;
        for( int i = 0; i < hp.lCount; i++ ) {
          hpl[i].getOffsetFromUpperLabel();
          space += hpl[i].getOffsetFromUpperLabel();
        }
        if( space > 0 && hp.strainFromBottom > 0 ) {
          int len = hp.strainFromBottom;
          if( space >= len )
            space = len;
          // With gaps 4, 3, 2 and strain 6, subtracting from the bottom reaches ui 0 at -3; adding
          // gaps back moves labels by -1, -4 and -6, so the bottom label shifts the full strain.
          int ui = 0;
          int i = hp.lCount - 1;
          for( ; i >= 0; i-- ) {
            space -= hpl[i].getOffsetFromUpperLabel();
            if( space <= 0 || i == 0 ) {
              ui = i;
              break;
            }
          }
          for( i = ui; i < hp.lCount; i++ ) {
            int iu = ( i > ui ) ? i - 1 : ui;
            space += hpl[i].getOffsetFromUpperLabel();
            hpl[i].move( -space, hpl[iu] );
          }
        }
      }
    }
  }

  private static class HalfPlane {
    private Label[] hpLabels;

    private int     lCount          = 0;

    private int     strainFromTop   = 0;

    private int     strainFromBottom = 0;

    private boolean strainFound     = false;

    /**
     * Packs this half-plane's non-null labels at the front so lCount counts them; strainFound uses
     * strains already set by detectStrain.
     */
    public HalfPlane( Label[] labels, int plane ) {
      hpLabels = new Label[labels.length];
      int lCount = 0;
      for( Label l : labels ) {
        if( l != null ) {
          double d = l.getAngle();
          if( plane == POSITIVE && StrictMath.sin( d ) > 0 ) {
            hpLabels[lCount] = l;
            lCount++;
            if( l.getStrain() > 0 )
              strainFound = true;
          }
          if( plane == NEGATIVE && StrictMath.sin( d ) <= 0 ) {
            hpLabels[lCount] = l;
            lCount++;
            if( l.getStrain() > 0 )
              strainFound = true;
          }
        }
      }
      this.lCount = lCount;
    }

    /**
     * Ascending yOffset makes index 0 the label nearest the upper bound.
     */
    private int compareLabels( Label o1, Label o2 ) {
      return o1.yOffset() - o2.yOffset();
    }

    /**
     * Expects lCount of at least 1; layout calls it only when strainFound, which implies a label.
     */
    public void findLabelsOffsets() {
      // The first label measures against the upper bound, each later one gets its gap from the
      // label above, and the last measures against the lower bound.
      hpLabels[0].findOffsetFromUpperBound();
      for( int i = 0; i < lCount - 1; i++ ) {
        int oi = hpLabels[i].findOffsetFromLabel( hpLabels[i + 1] );
        hpLabels[i + 1].setOffsetFromUpperLabel( oi );
      }
      hpLabels[lCount - 1].findOffsetFromLowerBound();
    }

    /**
     * A negative gap to a bound becomes the strain on that side; non-negative gaps leave the
     * earlier value, which starts at 0.
     */
    public void findStrains() {
      int topOffset = hpLabels[0].getOffsetFromUpperLabel();
      if( topOffset < 0 ) {
        this.strainFromTop = Math.abs( topOffset );
      }
      int bottomOffset = hpLabels[lCount - 1].getOffsetFromLowerLabel();
      if( bottomOffset < 0 ) {
        this.strainFromBottom = Math.abs( bottomOffset );
      }
    }

    public void sort( Label[] labels ) {
      Arrays.sort( labels, new Comparator<Label>() {

        public int compare( Label o1, Label o2 ) {
          if( o1 == o2 )
            return 0;
          else if( o1 == null )
            return 1;
          else if( o2 == null )
            return -1;
          else
            return compareLabels( o1, o2 );
        }
      } );
    }
  }

}

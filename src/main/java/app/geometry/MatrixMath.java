/*
 * Runs an iterative reduction loop over a vector of doubles. computeEigenvector normalizes the
 * input, builds a lower-trapezoidal matrix from partial norms, then repeatedly reduces it with
 * decompose, swaps two adjacent rows and re-rotates. The integer row operations build up in
 * rotation, their inverse transposes in inv, and base is transformed alongside. decompose and the
 * rotation step use fixed 3x2 shapes, so the loop is written for inputs of length three.
 */
package app.geometry;

public final class MatrixMath {

  /**
   * Reads a.length entries of b, so b must be at least as long as a.
   */
  private static double dot(double[] a, double[] b) {
    double product = 0.0;
    for (int i = 0; i < a.length; i++) {
      product += a[i] * b[i];
    }
    return product;
  }

  private static void scale(double[] a, double factor) {
    for (int i = 0; i < a.length; i++) {
      a[i] = factor * a[i];
    }
  }

  /**
   * Returns the first index of the largest value; ties keep the earlier index, so {2, 5, 5} gives
   * 1.
   */
  private static int indexOfMax(double[] a) {
    int maxInd = 0;
    for (int i = 1; i < a.length; i++) {
      if (a[i] > a[maxInd]) {
        maxInd = i;
      }
    }
    return maxInd;
  }

  /**
   * About 1.1547; used only to pick which diagonal entry triggers a swap.
   */
  public static final double TWO_OVER_SQRT3 = 2 / Math.sqrt(3);

  /**
   * Reduces the rows of the given 3x2 array in place by rounded multiples of
   * the earlier rows and returns the matrix of the applied row operations.
   */
  private static Matrix3 decompose(double[][] A) {
    // M starts as the identity and gets the same rounded row operations as the rows of A, so it
    // ends up recording them.
    double[][] M = {{1.0, 0.0, 0.0}, {0.0, 1.0, 0.0}, {0.0, 0.0, 1.0}};
    int rows = A.length;
    double a_ij;
    double divisor;
    // Updates go to the copy B while divisors are read from the unchanged A; B is copied back into
    // A only after every row is done.
    double[][] B = new double[3][2];

    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        B[i][j] = A[i][j];
      }
    }

    for (int i = 1; i < rows; i++) {
      for (int j = i - 1; j >= 0; j--) {
        a_ij = A[i][j];
        // For example, A[1][0] = 0.7 and A[0][0] = 0.5 give round(1.4) = 1, so row 0 is subtracted
        // once from row 1.
        divisor = (double) Math.round(a_ij / A[j][j]);
        for (int column = 0; column <= j; column++) {
          B[i][column] -= divisor * B[j][column];
        }

        for (int column = 0; column < rows; column++) {
          M[i][column] -= divisor * M[j][column];
        }
      }
    }

    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        A[i][j] = B[i][j];
      }
    }

    return new Matrix3(M);
  }

  @SuppressWarnings("SuspiciousNameCombination")
  public static final double[] computeEigenvector(double[] v, int precision) {
    int n;
    Matrix3 D;
    double[][] R;
    double sign1;
    double tail;
    Matrix3 inv;
    double[] eigenvalues;
    int maxIndex;
    double a;
    double b;
    int index;
    double[] base;
    double[][] rotated;
    double[][] Ai;
    Matrix3 rotation;
    double[] column;

    try {
      n = v.length;

      Object leftBase;
      Matrix3 left;

      R = new double[][] {new double[0], new double[0], new double[0]};

      sign1 = 0.0;

      tail = 0.0;

      base = new double[n];

      double[] norm = new double[n];
      leftBase = null;

      // base is v divided by its length, and norm[index] is the length of v from index onward; for
      // v = (1, 2, 2) base is (1/3, 2/3, 2/3) and norm is (3, √8, 2) before scaling by 1/norm[0].
      for (index = 0; index < n; index++) {
        base[index] = (v[index] / Math.sqrt(dot(v, v)));
        for (tail = 0.0, maxIndex = index; maxIndex < n; maxIndex++) {
          tail += Math.pow(v[maxIndex], 2);
        }
        norm[index] = Math.sqrt(tail);
      }
      scale(norm, (1.0 / norm[0]));
      rotation = new Matrix3();
      inv = new Matrix3();

      // Fills the diagonal with ratios of successive norms, the part below it with products of
      // base entries over adjacent norms, and the part above it with zeros.
      Ai = new double[n][n - 1];
      for (index = 0; index < n; index++) {
        for (maxIndex = 0; maxIndex < n - 1; maxIndex++) {
          if (index > maxIndex) {
            Ai[index][maxIndex] = -base[index] * base[maxIndex]
                    / norm[maxIndex] / norm[maxIndex + 1];
          } else {
            if (index == maxIndex) {
              Ai[index][maxIndex] = norm[index + 1] / norm[index];
            } else {
              Ai[index][maxIndex] = 0.0;
            }
          }
        }
      }
      D = decompose(Ai);
      left = (Matrix3) D.clone();
      left = left.invert();
      left = left.transpose();
      Matrix3.transform(base, left, base);
      Matrix3.multiplyInto(D, rotation, rotation);
      Matrix3.multiplyInto(inv, left, inv);

      // Runs at most 20 rounds; if no value falls below the threshold in that time, the method
      // returns null.
      for (int sortTwo = 0; sortTwo < 20; sortTwo++) {
        eigenvalues = new double[]{Ai[0][0], Ai[1][1]};

        maxIndex = 0;
        // For example, |Ai[0][0]| = 1 and |Ai[1][1]| = 0.95 give 1.333 × 0.95 = 1.267 > 1.155,
        // which selects row 1.
        if (Math.pow(TWO_OVER_SQRT3, 2)
                * Math.abs(eigenvalues[1]) > Math.pow(
                        TWO_OVER_SQRT3, 1) * Math.abs(eigenvalues[0])) {
          maxIndex = 1;
        }

        a = b = 0.0;
        if (maxIndex < n - 2) {
          a = Ai[maxIndex + 1][maxIndex];
          b = Ai[maxIndex + 1][maxIndex + 1];
          tail = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        }

        // Swaps base, the rows of Ai, the rows of rotation and the columns of inv together, so all
        // four stay in step.
        sign1 = base[maxIndex];
        base[maxIndex] = base[maxIndex + 1];
        base[maxIndex + 1] = sign1;

        column = (double[]) Ai[maxIndex].clone();
        Ai[maxIndex] = Ai[(maxIndex + 1)];
        Ai[(maxIndex + 1)] = column;

        rotation.swapRows(maxIndex, maxIndex + 1);
        inv.swapColumns(maxIndex, maxIndex + 1);
        // Built from a and b over their length, this plane rotation is applied on the right of Ai
        // to clear the entry that the swap moved above the diagonal.
        rotated = new double[3][2];
        if (maxIndex < n - 2) {
          for (int i = 0; i < n - 1; i++) {
            for (int j = 0; j < n - 1; j++) {
              if ((i == maxIndex) && (j == maxIndex)) {
                rotated[i][j] = (a / tail);
              } else {
                if ((i == maxIndex) && (j == maxIndex + 1)) {
                  rotated[i][j] = (-b / tail);
                } else {
                  if ((i == maxIndex + 1) && (j == maxIndex)) {
                    rotated[i][j] = (b / tail);
                  } else {
                    if ((i == maxIndex + 1) && (j == maxIndex + 1)) {
                      rotated[i][j] = (a / tail);
                    } else {
                      if (((i == j) && (j != maxIndex)) || ((i == j) && (j != maxIndex + 1))) {
                        rotated[i][j] = 1.0;
                      } else {
                        rotated[i][j] = 0.0;
                      }
                    }
                  }
                }
              }
            }
          }
          Ai = new double[][]{{Ai[0][0] * rotated[0][0] + Ai[0][1]
            * rotated[1][0], Ai[0][0] * rotated[0][1] + Ai[0][1]
            * rotated[1][1]}, {Ai[1][0] * rotated[0][0] + Ai[1][1]
              * rotated[1][0], Ai[1][0] * rotated[0][1] + Ai[1][1]
              * rotated[1][1]}, {Ai[2][0] * rotated[0][0] + Ai[2][1]
                * rotated[1][0], Ai[2][0] * rotated[0][1] + Ai[2][1]
                * rotated[1][1]}};
        }
        D = decompose(Ai);
        left = (Matrix3) D.clone();
        left = left.invert();
        left = left.transpose();
        Matrix3.transform(base, left, base);
        Matrix3.multiplyInto(D, rotation, rotation);

        Matrix3.multiplyInto(inv, left, inv);

        eigenvalues = new double[]{base[0], base[1],
          base[2], Ai[0][0], Ai[1][1]};
        index = 0;
        while (index < eigenvalues.length) {
          // With precision 15 the threshold is 10^-10.
          if (Math.abs(eigenvalues[index]) <= Math.pow(10.0, (-precision + 5))) {
            inv.transpose();
            // Negating the absolute values makes indexOfMax pick the entry of smallest magnitude.
            for (int i = 0; i < base.length; i++) {
              base[i] = (-Math.abs(base[i]));
            }
            maxIndex = indexOfMax(base);
            return inv.getColumn(maxIndex);
          }
          index++;
        }
      }
      return null;
    } catch (Throwable $ex) {
      throw sneakyThrow($ex);
    }
  }

  /**
   * The unchecked cast lets any Throwable leave as an unchecked exception; the method never
   * returns normally, and writing throw at the call site satisfies the compiler.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}

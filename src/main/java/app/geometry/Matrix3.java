package app.geometry;

/**
 * A 3x3 matrix of doubles, m[row][column], for the integer relation search in MatrixMath.
 */
public final class Matrix3 implements Cloneable {
	public double[][] m;

	/**
	 * The identity.
	 */
	public Matrix3() {
		this(new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}});
	}

	/**
	 * Copies the first three rows and columns of a.
	 */
	public Matrix3(double[][] a) {
		m = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				m[i][j] = a[i][j];
			}
		}
	}

	public final Object clone() {
		return new Matrix3(m);
	}

	/**
	 * A new matrix holding the inverse, from the cofactors over the determinant; a singular matrix
	 * gives infinite or NaN entries.
	 */
	public final Matrix3 invert() {
		double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
				- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Entry (i, j) of the inverse is the cofactor of (j, i); the cyclic index order
				// gives the cofactor its sign.
				int r1 = (j + 1) % 3, r2 = (j + 2) % 3, c1 = (i + 1) % 3, c2 = (i + 2) % 3;
				r[i][j] = (m[r1][c1] * m[r2][c2] - m[r1][c2] * m[r2][c1]) / det;
			}
		}
		return new Matrix3(r);
	}

	/**
	 * A new matrix holding the transpose; this one is left as it is.
	 */
	public final Matrix3 transpose() {
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i][j] = m[j][i];
			}
		}
		return new Matrix3(r);
	}

	/**
	 * out = a v, v taken as a column; out may be v itself.
	 */
	public static final void transform(double[] v, Matrix3 a, double[] out) {
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i] += a.m[i][j] * v[j];
			}
		}
		System.arraycopy(r, 0, out, 0, 3);
	}

	/**
	 * out = a times the transpose of b; out may be a or b.
	 */
	public static final void multiplyInto(Matrix3 a, Matrix3 b, Matrix3 out) {
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					r[i][j] += a.m[i][k] * b.m[j][k];
				}
			}
		}
		out.m = r;
	}

	public final void swapRows(int i, int j) {
		double[] row = m[i];
		m[i] = m[j];
		m[j] = row;
	}

	public final void swapColumns(int i, int j) {
		for (int k = 0; k < 3; k++) {
			double t = m[k][i];
			m[k][i] = m[k][j];
			m[k][j] = t;
		}
	}

	public final double[] getColumn(int j) {
		return new double[] {m[0][j], m[1][j], m[2][j]};
	}
}

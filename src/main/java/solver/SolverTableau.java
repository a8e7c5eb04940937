/*
 * Keeps the goal row of a linear solver as an ordered array of variables. Each variable carries a
 * nine-entry strength vector, compared from index 8 down. getPivotCandidate picks a pivot
 * variable, and updateFromRow substitutes a pivot row into the goal. addToGoal and removeVariable
 * maintain the array together with each variable's inGoal flag. The shared accessor is pointed at
 * each variable in turn before its vector is read or changed.
 */
package solver;

import app.control.SolverCache;

import java.util.Arrays;

public final class SolverTableau extends SolverRow {
   public int size;
   public SolverVariable[] rows;
   public SolverVariable[] sortBuffer;
   /**
    * A shared cursor that each method retargets, so it is left on the last variable touched.
    */
   public VariableAccessor accessor;

   public SolverTableau(SolverCache context) {
      super(context);
   }

   @Override
   public final SolverVariable getPivotCandidate(boolean[] exclude) {
        // Returns the variable whose vector is lexicographically smallest, counting index 8 as
        // most significant, provided that vector is negative. All-zero or positive vectors are
        // never chosen, and ties keep the earlier row. For example, leading entries of -1 and -3
        // pick the -3 variable. exclude is indexed by variable id.
        int pivot = -1;
        for (int i = 0, s = this.size; i < s; i++) {
            SolverVariable var = this.rows[i];
            if (!exclude[var.id]) {
                VariableAccessor current = this.accessor;
                current.variable = var;
                if (pivot == -1) {
                    for (int k = 8; k >= 0; k--) {
                        float curVal = current.variable.strengthVector[k];
                        if (curVal > 0.0F) {
                            break;
                        }
                        if (curVal < 0.0F) {
                            pivot = i;
                            break;
                        }
                    }
                } else {
                    SolverVariable candidate = this.rows[pivot];
                    for (int k = 8; k >= 0; k--) {
                        float pivotVal = candidate.strengthVector[k];
                        float curVal = current.variable.strengthVector[k];
                        if (curVal != pivotVal) {
                            if (curVal < pivotVal) {
                                pivot = i;
                            }
                            break;
                        }
                    }
                }
            }
        }

        return pivot == -1 ? null : this.rows[pivot];
   }

   @Override
   public final boolean isEmpty() {
      return this.size == 0;
   }

   @Override
   public final void updateFromRow(LinearSystem system, SolverRow pivotRow, boolean alreadyApplied) {
      // Does nothing when the pivot row has no variable.
      SolverVariable pivot = pivotRow.variable;
      if (pivot != null) {
         RowEntries variables = pivotRow.variables;
         int i = 0;

         for (int j = variables.getCurrentSize(); i < j; i++) {
            SolverVariable child = variables.getVariable(i);
            float value = variables.getVariableValue(i);
            VariableAccessor target = this.accessor;
            target.variable = child;
            boolean inGoal = child.inGoal;
            float[] pivotStrength = pivot.strengthVector;
            if (inGoal) {
               // A variable already in the goal gains the pivot's strengths times its coefficient.
               // Entries smaller than 1e-4 in size become 0, and if all nine end at 0 the variable
               // leaves the goal. For example, 1 plus -2 × 0.5 gives 0.
               boolean allZero = true;

               for (int k = 0; k < 9; k++) {
                  float current = target.variable.strengthVector[k];
                  float delta = pivotStrength[k] * value;
                  target.variable.strengthVector[k] = delta + current;
                  if (Math.abs(target.variable.strengthVector[k]) < 1.0E-4F) {
                     target.variable.strengthVector[k] = 0.0F;
                  } else {
                     allZero = false;
                  }
               }

               if (allZero) {
                  target.row.removeVariable(target.variable);
               }
            } else {
               // A new variable takes the pivot's strengths scaled by its coefficient, with tiny
               // results zeroed, and then joins the goal.
               for (int k = 0, n = 9; k < n; k++) {
                  float previous = pivotStrength[k];
                  float newVal;
                  if (previous != 0.0F) {
                     newVal = previous * value;
                     if (Math.abs(newVal) < 1.0E-4F) {
                        newVal = 0.0F;
                     }

                     target.variable.strengthVector[k] = newVal;
                  } else {
                     target.variable.strengthVector[k] = 0.0F;
                  }
               }

               this.addToGoal(child);
            }

            // The constant grows by the pivot row's constant times each coefficient.
            this.constantValue += pivotRow.constantValue * value;
         }

         // The pivot itself leaves the goal once its row has been substituted.
         this.removeVariable(pivot);
      }
   }

   public final void addToGoal(SolverVariable variable) {
      // Capacity doubles when full; for example, a ninth add to eight slots grows rows to 16.
      if (this.size + 1 > this.rows.length) {
         this.rows = Arrays.copyOf(this.rows, this.rows.length * 2);
         this.sortBuffer = Arrays.copyOf(this.rows, this.rows.length * 2);
      }

      SolverVariable[] vars = this.rows;
      int i = this.size++;
      vars[i] = variable;
      if (this.size > 1) {
         if (vars[i].id > variable.id) {

            for (i = 0; i < this.size; i++) {
               sortBuffer[i] = this.rows[i];
            }

            int n = this.size;
            Arrays.sort(this.sortBuffer, 0, n, new VariableComparator(0));

            for (i = 0; i < this.size; i++) {
               this.rows[i] = this.sortBuffer[i];
            }
         }
      }

      // Marks the variable as a member and registers this row with it.
      variable.inGoal = true;
      variable.addToRow(this);
   }

   /**
    * Finds the variable by identity, shifts later entries left to keep their order, and clears
    * inGoal. A variable not present is left untouched.
    */
   public final void removeVariable(SolverVariable variable) {
      for (int i = 0; i < this.size; i++) {
         if (this.rows[i] == variable) {
            for (int j = i; j < this.size - 1; j++) {
               this.rows[j] = this.rows[j + 1];
            }

            this.size--;
            variable.inGoal = false;
            return;
         }
      }
   }

   @Override
   public final String toString() {
      String str = " goal -> (" + this.constantValue + ") : ";

      // Leaves the accessor pointing at the last variable.
      for (int i = 0; i < this.size; i++) {
         SolverVariable variable = this.rows[i];
         this.accessor.variable = variable;
         str = str + this.accessor + " ";
      }

      return str;
   }
}

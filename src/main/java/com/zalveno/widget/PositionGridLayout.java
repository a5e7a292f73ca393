/*
 * Places child views on a grid of rows and columns inside a RelativeLayout, anchoring each cell
 * BELOW the view above it and RIGHT_OF the view to its left, with the gaps applied as margins. An
 * int grid holds the id of the view covering each slot, with 0 for free and -1 for reserved.
 * placeView fills the region at a cursor and then moves the cursor to the next free slot, scanning
 * rows first or columns first depending on the LayoutMode. loadCells drives this from JSON: it
 * sizes the grid, filters the cell list, asks a CellFactory for each view and, when a position
 * menu name is set, records a 1-based "row_col" string per cell id in a static map shared by all
 * instances.
 */
package com.zalveno.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalveno.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionGridLayout extends RelativeLayout
{
    public enum LayoutMode
    {
        FIXED_ROW("fixedrow"),FIXED_COL("fixedcol"),FIXED_BOTH("fixedboth");
        private String label = null;
        LayoutMode(String text){
            label=text;
        }

        /**
         * Compares labels ignoring case; null or unmatched text gives FIXED_BOTH.
         */
        public static LayoutMode fromString(String text)
        {
            LayoutMode localLayoutMode = FIXED_BOTH;

            for (LayoutMode mode : values()) {
                if( mode.label.equalsIgnoreCase(text))
                {
                    localLayoutMode = mode;
                    break;
                }
            }
            return localLayoutMode;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * Static, so entries from every instance and every load accumulate; keys are positionMenuName
     * followed by the cell id.
     */
    private static Map<String, String> sPositionIds = new HashMap<String, String>();
    /**
     * Increased on every setLayoutMode that completes; getViewId multiplies it by 1000.
     */
    private static int sGeneration = 1;

    /**
     * Records the top-left slot and spans of a placed view; placeView appends one per placement,
     * in order.
     */
    public static class Cell
    {
        View view = null;
        int row = 0;
        int col = 0;
        int rowSpan = 1;
        int colSpan = 1;

        int flags = 0;
        List<Object> extras = new ArrayList<Object>();

        Cell(View relatedView,int Row,int Col,int RowSpan,int ColSpan){
            view=relatedView;
            row=Row;
            col=Col;
            rowSpan=RowSpan;
            colSpan=ColSpan;
        }
    }
    private int vGap;
    private int hGap;

    private String positionMenuName;
    private int rowCount = 0;
    private int colCount = 0;
    private int currentRow = 0;
    private int currentCol = 0;
    private int reservedCols = 0;
    private int reservedRows = 0;

    private int lastRow = 0;
    private int lastCol = 0;

    /**
     * For each grid row, the extra columns taken by wider cells already placed in that row;
     * loadCells uses it to turn grid columns into cell ordinals.
     */
    private Map<Integer, Integer> colSpanOffsets = new HashMap<Integer, Integer>();

    /**
     * grid[row][col] is 0 when free, -1 when reserved, and otherwise the id of the view covering
     * that slot.
     */
    private int[][] grid;

    private List<Cell> cells = new ArrayList<Cell>();
    private LayoutMode layoutMode = LayoutMode.FIXED_BOTH;

    private void initView()
    {
        setClipToPadding(false);

        // Starts at 20 rows by 100 columns until setLayoutMode or loadCells resizes the grid.
        setGridSize(20, 100);
    }

    public PositionGridLayout(Context paramContext)
    {
        super(paramContext);
        initView();
    }

    public PositionGridLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        initView();
    }

    public PositionGridLayout(Context paramContext, AttributeSet paramAttributeSet,
                              int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        initView();
    }

    /**
     * Rebuilds the grid from scratch and resets the cursor to (0,0); slots in rows below
     * reservedRows or columns below reservedCols are set to -1, so isRegionFree never treats them
     * as free.
     */
    private void setGridSize(int rowCount, int colCount)
    {
        this.rowCount = rowCount;
        this.colCount = colCount;
        currentRow = 0;
        currentCol = 0;
        grid = new int[rowCount][colCount];
        for (int row = 0; row < rowCount; row++)
            for (int col = 0; col < colCount; col++)
            {
                grid[row][col] = 0;
                if (row < reservedRows)
                    grid[row][col] = -1;
                if (col < reservedCols)
                    grid[row][col] = -1;
            }
    }

    /**
     * Tests the rowSpan by colSpan rectangle whose top-left is the cursor; any slot past the
     * grid's edge, or not equal to freeMark, fails the test. A span of 0 leaves a loop empty, so
     * the region counts as free.
     */
    private boolean isRegionFree(int rowSpan, int colSpan, int freeMark)
    {
        for (int row = currentRow; row < currentRow + rowSpan; row++)
        {
            if (row >= rowCount)
                return false;
            for (int col = this.currentCol; col < this.currentCol + colSpan; col++)
            {
                if (col >= colCount)
                    return false;
                if (grid[row][col] != freeMark)
                    return false;
            }
        }
        return true;
    }

    private int getViewId()
    {
        // Example: sGeneration 3 and counter 5 give 103005; the counter belongs to the instance,
        // while each setLayoutMode raises the base by 1000.
        int viewId = 100000 + sGeneration*1000 + viewIdCounter;
        viewIdCounter++;
        return viewId;
    }

    private boolean placeView(View view, int rowSpan, int colSpan)
    {
        // A region that is not free returns false and leaves the grid, the cursor and the children
        // unchanged.
        if (!isRegionFree(rowSpan, colSpan, 0))
            return false;

        // Only views without an id (-1) get a generated one, because the grid and the anchor rules
        // refer to views by id.
        if (-1 == view.getId()) {
            view.setId(getViewId());
        }
        RelativeLayout.LayoutParams layoutParams = null;
        if( view.getLayoutParams() != null) {
            layoutParams = new LayoutParams(view.getLayoutParams());
        } else {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // Gives both anchor rules a value for cells in the first row or column; the checks below
        // replace them when a neighbour exists.
        layoutParams.addRule(RelativeLayout.BELOW, -1);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
        if (currentRow > 0)
        {
            // The anchor is the id stored in the slot directly above the cursor.
            layoutParams.addRule(RelativeLayout.BELOW, getCellValue(currentRow - 1, currentCol));
            layoutParams.topMargin = vGap;
        }
        if (currentCol > 0)
        {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, getCellValue(currentRow, currentCol - 1));
            layoutParams.leftMargin = hGap;
        }

        // A view that is already attached only gets the new params, so placing it again does not
        // add it twice.
        if (view.getParent() == null)
            addView(view, layoutParams);
        else
            view.setLayoutParams(layoutParams);

        // Keeps this cell's top-left for loadCells, because the cursor moves on below.
        lastRow = currentRow;
        lastCol = currentCol;

        Cell cell = new Cell(view, currentRow, currentCol, rowSpan, colSpan);
        cells.add(cell);

        for (int row = currentRow; row < currentRow + rowSpan; row++)
            for (int col = currentCol; col < currentCol + colSpan; col++)
                grid[row][col] = view.getId();

        // Move on to the next free cell: row by row, or column by column in FIXED_ROW mode
        boolean foundEmpty = false;
        // Example in a 4x4 FIXED_BOTH grid: a 2x2 view at (0,0) marks rows 0-1 and columns 0-1,
        // and the scan from (0,2) finds that slot free; a 1x2 view placed there next fills row 0,
        // so the scan continues into row 1 and stops at (1,2).
        if ((layoutMode == LayoutMode.FIXED_BOTH) || (layoutMode == LayoutMode.FIXED_COL))
        {
            int row = currentRow;
            int col = currentCol + colSpan;
            for (; row < rowCount; row++)
            {
                if (row > currentRow)
                    col = 0;
                for (; col < colCount; col++)
                    if (grid[row][col] == 0)
                    {
                        currentRow = row;
                        currentCol = col;
                        foundEmpty = true;
                        break;
                    }
                if (foundEmpty) {
                    break;
                }
            }
        }
        else
        {
            // FIXED_ROW scans down the current column starting just below the placed view, then
            // each later column from row 0.
            int col = currentCol;
            int row = currentRow + rowSpan;
            for (; col < colCount; col++)
            {
                if (col > currentCol)
                    row = 0;
                for (; row < rowCount; row++)
                    if (grid[row][col] == 0)
                    {
                        currentRow = row;
                        currentCol = col;
                        foundEmpty = true;
                        break;
                    }
                if (foundEmpty) {
                    break;
                }
            }
        }
        if (!foundEmpty)
        {
            // With no free slot left, the cursor moves past the grid, so any later placement with
            // spans of at least 1 fails in isRegionFree.
            currentRow = (1 + rowCount);
            currentCol = (1 + colCount);
        }
        onCellsChanged();
        return true;
    }

    private int getCellValue(int row, int col)
    {
        // Slots out of range read as 0, the same value as a free slot.
        if ((-1 < row) && (row < rowCount) && (-1 < col) && (col < colCount))
            return grid[row][col];
        return 0;
    }

    private int viewIdCounter = 0;

    public void loadCells(JSONObject json, CellFactory factory)
    {
        // Does nothing when json or factory is null; otherwise it removes all views and rebuilds
        // the grid before placing the JSON cells in order.
        if ((json != null) && (factory != null))
        {
            int rowCount = json.optInt("rows");
            int colCount = json.optInt("cols");
            // A rows or cols value that is missing or zero becomes 4.
            if (rowCount == 0)
                rowCount = 4;
            if (colCount == 0) {
                colCount = 4;
            }

            int version = json.optInt("version", 1);

            // Gaps are read only from version 2 on, scaled through LayoutUtils; earlier versions
            // keep the current gaps.
            if (version >= 2)
            {
                setHGap(LayoutUtils.getAdapterHeight(getContext(),json.optInt("hgap")));
                setVGap(LayoutUtils.getAdapterWidth(getContext(),json.optInt("vgap")));
            }

            JSONArray cellArray = json.optJSONArray("cells");

            removeAllViews();
            String layoutOption = json.optString("tempOption");
            // An empty tempOption selects FIXED_BOTH, and unknown text also ends up as FIXED_BOTH
            // through fromString.
            String layoutModeStr = TextUtils.isEmpty(layoutOption) ? LayoutMode.FIXED_BOTH.toString() : layoutOption;

            setLayoutMode(LayoutMode.fromString(layoutModeStr), new int[] { rowCount, colCount });

            Set<String> idSet = new HashSet<String>();
            JSONArray realCellArray = new JSONArray();

            // Skip cells with a duplicate id and placeholder cells
            for (int idx = 0; (cellArray != null) && (idx < cellArray.length()); idx++)
            {
                JSONObject cellObject = cellArray.optJSONObject(idx);
                String id = cellObject.optString("id");
                // Cells without an id are always kept, even when styled as placeholders. The id
                // goes into idSet before the style is checked, so a placeholder's id still blocks
                // a later cell that uses the same id.
                if (!TextUtils.isEmpty(id)) {
                    if ((!idSet.add(id)) ||
                            ("placeholder".equals(cellObject.optString("style"))))
                        continue;
                }
                realCellArray.put(cellObject);
            }

            for (int idx = 0; (realCellArray != null) && (idx < realCellArray.length()); idx++)
            {
                JSONObject cellObject = realCellArray.optJSONObject(idx);
                if (cellObject != null)
                {
                    // A missing rowspan or colspan reads as 0.
                    int rowSpan = cellObject.optInt("rowspan");
                    int colSpan = cellObject.optInt("colspan");
                    String id = cellObject.optString("id");
                    // idx counts only kept cells, so the factory index can be lower than the
                    // cell's index in the JSON "cells" array.
                    View view = factory.createCell(idx, rowSpan, colSpan, cellObject);
                    if (view != null)
                    {
                        if (-1 == view.getId()) {
                            view.setId(getViewId());
                        }
                        addView(view, rowSpan, colSpan);
                        // Example for one row with positionMenuName set: a cell with colspan 2 at
                        // column 0 reads an offset of 0, gets "1_1" and stores an offset of 1; the
                        // next cell, at column 2, reads 1 and gets "1_2", so the second number
                        // counts cells, not grid columns.
                        int colSpanCount = 0;
                        if (!TextUtils.isEmpty(positionMenuName)) {
                            if (colSpanOffsets.containsKey(Integer.valueOf(lastRow)))
                                colSpanCount = ((Integer)colSpanOffsets.get(Integer.valueOf(lastRow))).intValue();
                            if (colSpan > 1) {
                                if (colSpanOffsets.containsKey(Integer.valueOf(lastRow)))
                                    colSpanCount = ((Integer)colSpanOffsets.get(Integer.valueOf(lastRow))).intValue();
                                colSpanOffsets.put(Integer.valueOf(lastRow), Integer.valueOf(colSpanCount + (colSpan - 1)));
                            }
                            String menuItemNamePart = positionMenuName + id;
                            String menuItemPosition = lastRow + 1 + "_" + (1 + (lastCol - colSpanCount));
                            sPositionIds.put(menuItemNamePart, menuItemPosition);
                        }
                    }
                }
            }
        }
    }

    public boolean setLayoutMode(LayoutMode layoutMode, int... dimensions)
    {
        this.layoutMode = layoutMode;
        // Both counts start at 100, which sets the size of the dimension a mode leaves open. A
        // false return for too few dimensions comes after the mode and the 100 counts are stored
        // but before the grid is rebuilt.
        this.colCount = 100;
        this.rowCount = 100;
        switch( layoutMode)
        {
            case FIXED_COL:{
                if (dimensions.length < 2) {
                    return false;
                }

                this.colCount = dimensions[1];
                break;
            }

            case FIXED_ROW:{
                if (dimensions.length < 1) {
                    return false;
                }
                this.rowCount = dimensions[0];
                break;
            }

            case FIXED_BOTH:{
                if (dimensions.length < 2) {
                    return false;
                }

                this.rowCount = dimensions[0];
                this.colCount = dimensions[1];
                break;
            }

            default:{
                break;
            }
        }

        setGridSize(rowCount, colCount);
        sGeneration = sGeneration + 1;
        return true;
    }

    @Override
    public void addView(View view, int rowSpan, int colSpan)
    {
        if (rowSpan > rowCount) {
            return;
        }
        if (colSpan > colCount) {
            return;
        }
        placeView(view, rowSpan, colSpan);
    }

    /**
     * Called after each successful placement; it is empty here, so subclasses can override it.
     */
    public void onCellsChanged()
    {
    }

    public int getGap()
    {
        // Returns the horizontal gap only.
        return getHGap();
    }

    public int getHGap()
    {
        return hGap;
    }

    public String getPositionMenuName()
    {
        return positionMenuName;
    }

    public int getVGap()
    {
        return vGap;
    }

    public void setGap(int gap)
    {
        setHGap(gap);
        setVGap(gap);
    }

    public void setHGap(int hGap)
    {
        this.hGap = hGap;
    }

    public void setPositionMenuName(String positionMenuName)
    {
        this.positionMenuName = positionMenuName;
    }

    public void setVGap(int vGap)
    {
        this.vGap = vGap;
    }

    public static abstract interface CellFactory
    {
        /**
         * Builds the view for one JSON cell; a null return skips that cell.
         */
        public abstract View createCell(int index, int rowSpan, int colSpan, JSONObject json);
    }
}

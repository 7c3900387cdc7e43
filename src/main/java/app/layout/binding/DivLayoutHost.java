/*
 * Describes what a gallery layout needs from its host: the RecyclerView and its layout manager,
 * child views and adapter holders, offsets, the gallery div and its binding context. It also
 * covers calls to lay out, show or hide, and visit children. The nested AlignmentMapper turns
 * horizontal and vertical div alignments into GalleryDiv.Alignment and computes a child's offset
 * along an axis for that alignment. MAPPER exposes its one instance.
 */
package app.layout.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import model.GalleryDiv;
import model.HorizontalAlignment;
import model.VerticalAlignment;

import core.BindingContext;
import item.ItemHolder;

public interface DivLayoutHost {

    /**
     * The mapper instance that callers pass to the static helpers, which take it as their first
     * argument.
     */
    AlignmentMapper MAPPER = AlignmentMapper.INSTANCE;

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView getView();

    Set getCachedKeys();

    ItemHolder getItemHolder(int adapterPosition);

    void layoutDecorated(View view, int left, int top, int right, int bottom, boolean updateLastBounds);

    void layoutView(View view, int left, int top, int right, int bottom);

    void setChildVisibility(View view, boolean visible);

    void forEachChild(int afterChildPosition, ItemVisitor action);

    void forEachChildWithOffset(int afterChildPosition, ItemVisitor action, int direction);

    View getChildAt(int childPosition);

    int getVisibleCount();

    int getItemCount();

    int getChildPosition(View child);

    int getStartOffset();

    int getEndOffset();

    GalleryDiv getDiv();

    BindingContext getBindingContext();

    void visitRange(int startInclusive, int endExclusive, ItemVisitor visitor);

    int getStartPosition();

    final class AlignmentMapper {
        static final AlignmentMapper INSTANCE = new AlignmentMapper();

        private AlignmentMapper() {}

        /**
         * The static entry points delegate to the private conversions on the mapper passed in; a
         * null mapper throws NullPointerException.
         */
        public static final GalleryDiv.Alignment mapHorizontal(AlignmentMapper mapper, HorizontalAlignment alignment) {
            return mapper.toHorizontalAlignment(alignment);
        }

        public static final GalleryDiv.Alignment mapVertical(AlignmentMapper mapper, VerticalAlignment alignment) {
            return mapper.toVerticalAlignment(alignment);
        }

        public static final int mapOffset(AlignmentMapper mapper, int freeSpace, int childSize, GalleryDiv.Alignment alignment) {
            return mapper.computeOffset(freeSpace, childSize, alignment);
        }

        /**
         * LEFT and START both map to START, and RIGHT and END both map to END. A null alignment
         * makes the switch throw NullPointerException, and an unlisted constant throws
         * NoWhenBranchMatchedException.
         */
        private GalleryDiv.Alignment toHorizontalAlignment(HorizontalAlignment alignment) {
            switch (alignment) {
                case LEFT:
                case START:
                    return GalleryDiv.Alignment.START;
                case RIGHT:
                    return GalleryDiv.Alignment.END;
                case END:
                    return GalleryDiv.Alignment.END;
                case CENTER:
                    return GalleryDiv.Alignment.CENTER;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * BASELINE is treated like TOP and maps to START.
         */
        private GalleryDiv.Alignment toVerticalAlignment(VerticalAlignment alignment) {
            switch (alignment) {
                case TOP:
                case BASELINE:
                    return GalleryDiv.Alignment.START;
                case BOTTOM:
                    return GalleryDiv.Alignment.END;
                case CENTER:
                    return GalleryDiv.Alignment.CENTER;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        // Offset of a child of childSize inside freeSpace for the given alignment.
        private int computeOffset(int freeSpace, int childSize, GalleryDiv.Alignment alignment) {
            // Example with freeSpace 100 and childSize 40: START gives 0, END 60 and CENTER 30. A
            // child larger than the space gives negative offsets; 40 and 100 give -60 and -30.
            // Integer division truncates toward zero, so a difference of -1 centers at 0.
            switch (alignment) {
                case START:
                    return 0;
                case END:
                    return freeSpace - childSize;
                case CENTER:
                    return (freeSpace - childSize) / 2;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}

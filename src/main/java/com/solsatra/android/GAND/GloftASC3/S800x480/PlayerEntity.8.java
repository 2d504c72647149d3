package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * Positions are fixed point with 8 fraction bits. A 40 px tile is 10240 units, 9984 is 39 px, and
 * pixel values are shifted left by 8 before setX or setY.
 */
public final class PlayerEntity extends cEntity implements ViewConstants {

   private cEntity attachedEntity;
   private cEntity aiHelper;
   int attackMode;
   int aimMode;
   private int headTile;
   private int footTile;
   private int leftWallCode;
   private int rightWallCode;
   private int sideTileLeft;
   private int sideTileRight;
   private boolean isAirborne;
   private boolean blockedLeft;
   private boolean blockedRight;
   private boolean holdingAttack;
   private boolean alertDisabled;

   // Checks the tiles in front of the player for a ledge to grab or climb and switches state if one is found.
   private boolean tryClimbLedge() {
      boolean climbed = true;
      // The row is one below the point half a tile above the top edge. The column is half a tile
      // past the leading edge.
      int row = (this.m_phyRect[1] - 5120) / 10240 + 1;
      boolean checkLeft;
      // In substate 63 the check goes to the side opposite the facing.
      if(this.m_subState != 63) {
         checkLeft = this.IsFaceToLeft();
      } else {
         checkLeft = this.IsFaceToRight();
      }

      int column;
      int innerColumn;
      int outerColumn;
      int farColumn;
      if(checkLeft) {
         column = (this.m_phyRect[0] - 5120) / 10240;
         innerColumn = column + 1;
         outerColumn = column - 1;
         farColumn = column - 2;
      } else {
         column = (this.m_phyRect[2] + 5120) / 10240;
         innerColumn = column - 1;
         outerColumn = column + 1;
         farColumn = column + 2;
      }

      int tile = GameUtil.getTileAtCell(column, row);
      // In these substates the lookup moves one row up.
      if(this.m_subState == 19 || this.m_subState == 20 || this.m_subState == 21 || this.m_subState == 22 || this.m_subState == 17 || this.m_subState == 18) {
         --row;
         tile = GameUtil.getTileAtCell(column, row);
      }

      boolean steppedDown;
      // A code below 18 at the first cell moves the search one row lower.
      if(tile < 18) {
         ++row;
         steppedDown = true;
      } else {
         steppedDown = false;
      }

      int edgeTile = GameUtil.getTileAtCell(column, row);
      if(edgeTile != 21 && edgeTile != 23 && edgeTile != 25 && edgeTile != 35) {
         if(steppedDown && edgeTile == 20 && this.m_state == 1) {
            int nearTile = GameUtil.getTileAtCell(column, row);
            int outerTile = GameUtil.getTileAtCell(outerColumn, row);
            int farTile = GameUtil.getTileAtCell(farColumn, row);
            if(nearTile >= 20 && outerTile >= 20 && farTile >= 20 || nearTile >= 20 && outerTile == 0 && farTile == 0) {
               this.clearVAll();
               if(checkLeft) {
                  // Places the body 6 px inside the ledge cell's edge. For example, column 3
                  // facing left gives (120 + 34) << 8. The feet then go 1 px above the row's top
                  // edge.
                  this.setX(column * 40 + 40 - 6 << 8);
               } else {
                  this.setX(column * 40 + 6 << 8);
               }

               this.setY(row * 40 - 1 << 8);
               if(outerTile == 0) {
                  this.switchState(1, 9);
                  return climbed;
               }

               if(this.m_subState != 63) {
                  this.switchState(1, 100);
                  return climbed;
               }

               this.switchState(1, 101);
               return climbed;
            }

            // Switching to substate 10 here still returns false.
            if(nearTile >= 20 && outerTile >= 20 && farTile == 0) {
               this.switchState(1, 10);
            }
         }
      } else if(GameUtil.getTileAtCell(column, row - 1) < 9 && GameUtil.getTileAtCell(innerColumn, row) < 9 && GameUtil.getTileAtCell(innerColumn, row - 1) < 9 && GameUtil.getTileAtCell(outerColumn, row - 1) < 18 && GameUtil.getTileAtCell(innerColumn, row + 1) < 9 && GameUtil.getTileAtCell(innerColumn, row + 2) < 9) {
         if(edgeTile == 25) {
            if(checkLeft) {
               this.setX(column * 40 + 40 << 8);
            } else {
               this.setX(column * 40 << 8);
            }

            // Tile 25 aligns the body to the cell edge and uses state 3 instead.
            this.switchState(3, 163);
         } else {
            if(checkLeft) {
               this.setX(column * 40 + 40 - 24 << 8);
            } else {
               this.setX(column * 40 + 24 << 8);
            }

            if(this.m_subState != 63) {
               this.switchState(1, 100);
            } else {
               this.switchState(1, 101);
            }
         }

         this.setY(row * 40 - 1 << 8);
         this.clearVAll();
         return climbed;
      }

      return false;
   }

   // True when moving toward the facing side and the whole column ahead is solid wall.
   private boolean isWallAheadWhileMoving() {
      if(this.m_vx < 0 && this.IsFaceToLeft() || this.m_vx > 0 && this.IsFaceToRight()) {
         // Codes below 20, and codes 24 and 29, count as open, so any such row means no wall.
         int column = this.m_vx < 0 ? this.m_phyRect[0] / 10240 - 1 : this.m_phyRect[2] / 10240 + 1;
         int row = this.m_phyRect[1] / 10240;
         int bottomRow = this.m_phyRect[3] / 10240;
         for(; row <= bottomRow; ++row) {
            int tile = GameUtil.getTileAtCell(column, row);
            if(tile < 20 || tile == 24 || tile == 29) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * True when every row of the column beyond the facing edge holds a code of 20 or more other
    * than 24. Unlike the moving check, 29 counts as wall and velocity is ignored.
    */
   private boolean isWallInFront() {
      int column = this.IsFaceToLeft() ? this.m_phyRect[0] / 10240 - 1 : this.m_phyRect[2] / 10240 + 1;
      int row = this.m_phyRect[1] / 10240;
      int bottomRow = this.m_phyRect[3] / 10240;
      boolean blocked;
      for(; row <= bottomRow; ++row) {
         int tile = GameUtil.getTileAtCell(column, row);
         if(tile < 20 || tile == 24) {
            blocked = false;
            return blocked;
         }
      }

      blocked = true;
      return blocked;
   }

   // Checks for walls on both sides of the body and, if found, aligns the player to the gap.
   private boolean fitBetweenWalls() {
      boolean fits = false;
      int leftColumn = this.m_phyRect[0] / 10240;
      int rightColumn = this.m_phyRect[2] / 10240;
      int row = this.m_phyRect[1] / 10240;
      int bottomRow = this.m_phyRect[3] / 10240;
      if(leftColumn != rightColumn) {
         for(; row <= bottomRow; ++row) {
            if(!isWallTile(GameUtil.getTileAtCell(leftColumn - 1, row)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, row))) {
               return fits;
            }
         }
      } else {
         // A body inside one column is tried in two gaps: first the column to its left plus its
         // own, then its own plus the one to its right.
         int shiftedColumn = leftColumn - 1;
         boolean shiftedFits = true;
         for(int scanRow = row; scanRow <= bottomRow; ++scanRow) {
            if(!isWallTile(GameUtil.getTileAtCell(shiftedColumn - 1, scanRow)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, scanRow))) {
               shiftedFits = false;
            }
         }

         if(!shiftedFits) {
            int nextColumn = shiftedColumn + 1;
            ++rightColumn;
            for(; row <= bottomRow; ++row) {
               if(!isWallTile(GameUtil.getTileAtCell(nextColumn - 1, row)) || !isWallTile(GameUtil.getTileAtCell(rightColumn + 1, row))) {
                  return fits;
               }
            }
         }
      }

      // Puts x on the left edge of rightColumn, which is the middle of the two-column gap that
      // passed the wall test.
      this.setX(rightColumn * 10240);
      return true;
   }

   // Resolves collisions against the tile map after movement: swept checks for fast moves, then ground and wall push-out.
   private void resolveTileCollisions() {
      boolean movedFarX;
      // A move of 39 px or more in one frame could skip over a tile, so such moves are checked
      // along the swept segment.
      if(Math.abs(this.m_framevx) < 9984 && Math.abs(this.midX() - this.m_preX) < 9984) {
         movedFarX = false;
      } else {
         movedFarX = true;
      }

      boolean movedFarY;
      if(Math.abs(this.m_framevy) < 9984 && Math.abs(this.m_y - this.m_preY) < 9984) {
         movedFarY = false;
      } else {
         movedFarY = true;
      }

      if(movedFarX || movedFarY) {
         boolean risingHead = movedFarY && this.m_type == 0 && this.m_state == 2 && this.m_framevy < 0;
         boolean movingLeft = movedFarX && this.m_framevx < 0;
         boolean movingDown = movedFarX && this.m_framevy > 0;
         boolean sideSweep = (movingLeft || movingDown) && !movedFarY;
         int startX = this.m_preX + this.midX() - this.m_x >> 8;
         int endX = (sideSweep ? (movingLeft ? this.m_phyRect[0] : this.m_phyRect[2]) : this.midX()) >> 8;
         int startY = (risingHead && this.m_framevy < 0 ? this.m_preY + this.m_phyRect[1] - this.m_y : this.m_preY) >> 8;
         int endY = (risingHead && this.m_vy < 0 ? this.m_phyRect[1] : this.m_y) >> 8;
         if(sideSweep) {
            // Side sweeps run along a line 39 px above the feet at both the old and new position.
            startY = this.m_preY - 10240 + 256 >> 8;
            endY = this.m_y - 10240 + 256 >> 8;
         }

         // If the sweep hit nothing on a purely horizontal move, it is repeated at mid height or
         // at the top edge, whichever point is in a tile of code 9 or more.
         if(!this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, startY, endX, endY), risingHead, movedFarX, movedFarY) && movedFarX && !movedFarY) {
            if(GameUtil.getTileAt(this.m_x, this.midY()) >= 9) {
               this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, (this.m_y - this.midY() >> 8) + startY, endX, this.midY() >> 8), false, movedFarX, false);
            } else if(GameUtil.getTileAt(this.m_x, this.m_phyRect[1]) >= 9) {
               this.collideWithTiles(Actor.getSegmentCrossedTiles(startX, (this.m_phyRect[1] - this.m_y >> 8) + startY, endX, this.m_phyRect[1] >> 8), true, movedFarX, false);
            }
         }
      }

      int slopeOffset = this.getSlopeOffset();
      int topPixel = this.m_phyRect[1] >> 8;
      boolean hitLeft = false;
      boolean hitRight = false;
      int leftTile = 0;
      int previousRightTile = 0;
      int headProbe = GameUtil.getTileAt(this.m_x, this.m_phyRect[1] - 256);
      int footProbe = GameUtil.getTileAt(this.m_x, this.m_phyRect[3] + 256);
      if(this.isAirborne) {
         if(footProbe >= 9 && this.m_vy >= 0) {
            this.setY(this.m_y - slopeOffset);
            if(this.m_vy <= 0) {
               this.m_vy >>= 1;
            }
         } else if(headProbe >= 9 && headProbe != 23 && headProbe != 24 && headProbe == 28 && !this.ignoresPlatform()) {
            int currentY = this.m_y;
            --topPixel;
            // Pushes the body down to just below the tile edge above. With the top at pixel 85 it
            // moves 36 px, to 121.
            this.setY(currentY + (40 - topPixel % 40 << 8));
            if(this.m_vy <= 0) {
               this.m_vy >>= 1;
            }
         }
      }

      this.GetRect(0);
      int leftX = (this.m_phyRect[0] >> 8) - 1;
      int rightX = (this.m_phyRect[2] >> 8) + 1;
      int scanY = this.m_phyRect[1] >> 8;
      int scanBottom = (this.m_phyRect[3] >> 8) - 20;
      int rightPush;
      int leftPush;
      int rightTile;
      while(true) {
         if(scanY > scanBottom) {
            rightTile = previousRightTile;
            leftPush = 0;
            rightPush = 0;
            break;
         }

         int leftTileHere = GameUtil.getTileAtPixel(leftX, scanY);
         if(leftTileHere > leftTile) {
            // Walls are codes 9 and up, except slopes, 23 and 24, and 28 counts only when
            // ignoresPlatform is false. The kept code per side only grows as rows go down.
            if(leftTileHere >= 9 && !cEntity.PhyIsSlope(leftTileHere) && leftTileHere != 23 && leftTileHere != 24 && (leftTileHere == 28 && !this.ignoresPlatform() || leftTileHere != 28)) {
               hitLeft = true;
            }
         } else {
            leftTileHere = leftTile;
         }

         rightTile = GameUtil.getTileAtPixel(rightX, scanY);
         if(rightTile > previousRightTile) {
            if(rightTile >= 9 && !cEntity.PhyIsSlope(rightTile) && rightTile != 23 && rightTile != 24 && (rightTile == 28 && !this.ignoresPlatform() || rightTile != 28)) {
               hitRight = true;
            }
         } else {
            rightTile = previousRightTile;
         }

         // When both sides hit and another row still fits above scanBottom, the hits are dropped
         // and scanning goes on. Only a lower squeezed row can then decide the push.
         if(hitLeft == hitRight && hitLeft && scanY + 40 <= scanBottom) {
            hitRight = false;
            leftTile = 0;
            rightTile = 0;
            hitLeft = false;
         } else {
            leftTile = leftTileHere;
         }

         if(hitLeft || hitRight) {
            // rightPush is how far the right probe reaches into its tile. leftPush is the gap from
            // the left probe to its tile's last pixel, and the +40 keeps the modulo non-negative.
            // For example, leftX 83 gives 40 - 3 - 1 = 36 px, reaching pixel 119, and rightX 125
            // gives 5 px.
            rightPush = rightX % 40 << 8;
            leftPush = 40 - (leftX + 40) % 40 - 1 << 8;
            break;
         }

         scanY += 40;
         previousRightTile = rightTile;
      }

      // Wide bodies also probe one tile inward, one row up.
      if(this.m_type == 0 && this.m_phyRect[2] - this.m_phyRect[0] >> 8 >= 79) {
         if(!hitLeft && this.m_vx < 0) {
            leftTile = GameUtil.getTileAtPixel(leftX + 40, scanY - 40);
            if(leftTile >= 9 && !cEntity.PhyIsSlope(leftTile) && leftTile != 23 && leftTile != 24 && (leftTile == 28 && !this.ignoresPlatform() || leftTile != 28)) {
               leftPush = 40 - (leftX + 40) % 40 - 1 + 40 << 8;
               hitLeft = true;
            }
         }

         if(!hitRight && this.m_vx > 0) {
            rightTile = GameUtil.getTileAtPixel(rightX - 40, scanY - 40);
            if(rightTile >= 9 && !cEntity.PhyIsSlope(rightTile) && rightTile != 23 && rightTile != 24 && (rightTile == 28 && !this.ignoresPlatform() || rightTile != 28)) {
               hitRight = true;
               rightPush = rightX % 40 + 40 << 8;
            }
         }

         // With both sides hit, only the side the velocity points at is kept. Zero velocity keeps
         // both, which then cancels below.
         if(hitLeft && hitRight) {
            hitLeft &= this.m_vx <= 0;
            hitRight &= this.m_vx >= 0;
         }
      }

      if(this.m_state != 4) {
         // Hits on both sides or on neither give no push and clear both flags.
         if(hitLeft == hitRight) {
            hitRight = false;
            hitLeft = false;
         } else if(this.m_vx <= 0) {
            if(hitLeft) {
               this.setX(leftPush + this.m_x + 256);
               int groundOffset = this.getSlopeOffset();
               // A push can move the feet onto or off a slope, so ground height is read again. It
               // is applied only when airborne over a foot tile of code 9 or more.
               if(this.isAirborne && footProbe >= 9) {
                  this.setY(this.m_y - groundOffset);
               }
            } else {
               this.setX(this.m_x - rightPush - 256);
               int groundOffset = this.getSlopeOffset();
               if(this.isAirborne && footProbe >= 9) {
                  this.setY(this.m_y - groundOffset);
               }
            }
         } else if(hitRight) {
            this.setX(this.m_x - rightPush - 256);
            int groundOffset = this.getSlopeOffset();
            if(this.isAirborne && footProbe >= 9) {
               this.setY(this.m_y - groundOffset);
            }
         } else {
            this.setX(leftPush + this.m_x + 256);
            int groundOffset = this.getSlopeOffset();
            if(this.isAirborne && footProbe >= 9) {
               this.setY(this.m_y - groundOffset);
            }
         }
      }

      this.GetRect(0);
      // Overwrites the footTile stored by getSlopeOffset with the probe taken before the push.
      this.footTile = footProbe;
      this.leftWallCode = leftTile;
      this.rightWallCode = rightTile;
      this.blockedLeft = hitLeft;
      this.blockedRight = hitRight;
   }

   /**
    * Returns, in fixed point, how far to lift the body so its feet rest on the surface under x. It
    * is zero while rising in state 2 or when the ground tile is below code 10. It also records the
    * probe tiles and sets isAirborne, which decides whether callers apply the result.
    */
   private int getSlopeOffset() {
      int newY = 0;
      this.GetRect(0);
      int topY = this.m_phyRect[1];
      int bottomY = this.m_phyRect[3] + 256;
      // While holding attack in these substates, the head probe reaches one tile higher.
      if(this.holdingAttack && (this.m_subState == 19 || this.m_subState == 20 || this.m_subState == 21 || this.m_subState == 22 || this.m_subState == 198 || this.m_subState == 199 || this.m_subState == 200 || this.m_subState == 202 || this.m_subState == 201 || this.m_subState == 203 || this.m_subState == 65 || this.m_subState == 85 || this.m_subState == 86 || this.m_subState == 17 || this.m_subState == 18)) {
         topY = this.m_phyRect[1] - 10240;
      }

      // Starts as whether the body moves vertically this frame; the branches below can override
      // it.
      this.isAirborne = this.m_framevy != 0;
      int x = this.m_x;
      int topTile = GameUtil.getTileAt(x, topY);
      topY += 10240;
      int belowTopTile = GameUtil.getTileAt(x, topY);
      int groundTile = GameUtil.getTileAt(x, bottomY);
      int aboveGroundTile = GameUtil.getTileAt(x, bottomY - 10240);
      GameUtil.getTileAt(x, bottomY + 10240);
      int leftGroundTile = GameUtil.getTileAt(x - 10240, bottomY);
      int rightGroundTile = GameUtil.getTileAt(x + 10240, bottomY);
      this.headTile = topTile;
      this.footTile = groundTile;
      this.sideTileLeft = leftGroundTile;
      this.sideTileRight = rightGroundTile;
      if(this.m_state != 2 || this.m_vy > 0) {
         int offset;
         if(groundTile >= 9 && groundTile != 9) {
            // Depth in pixels of the probe, one pixel below the feet, inside its tile.
            offset = bottomY % 10240 >> 8;
            int slopeTile = groundTile;
            if(topTile >= 9 && belowTopTile >= 9) {
               this.isAirborne = false;
            } else if(aboveGroundTile >= 9) {
               offset += 40;
               slopeTile = aboveGroundTile;
            }

            int tileX = (this.m_x >> 8) % 40;
            // Example: tile 15 at tileX 10 gives slopeX 50, so the lift is reduced by 25 px.
            if(slopeTile >= 14 && slopeTile <= 17) {
               // Gentle slopes span two tiles, so the height rises at half rate.
               int slopeX = (this.m_x >> 8) % 40;
               if(slopeTile != 14) {
                  if(slopeTile == 15) {
                     slopeX += 40;
                  } else if(slopeTile == 16) {
                     slopeX = 80 - slopeX;
                  } else if(slopeTile == 17) {
                     slopeX = 40 - slopeX;
                  }
               }

               offset -= slopeX >> 1;
               this.isAirborne = true;
            } else if(slopeTile == 12 && this.m_vy >= 0) {
               // Tile 12 rises with tileX and tile 13 is its mirror; both apply only while not
               // moving up.
               offset -= 40 - (40 - tileX);
               this.isAirborne = true;
            } else if(slopeTile == 13 && this.m_vy >= 0) {
               offset -= 40 - tileX;
               this.isAirborne = true;
            }
         } else {
            offset = 0;
         }

         newY = offset << 8;
      }

      return newY;
   }

   private int spawnAlert() {
      int result;
      if(this.alertDisabled) {
         result = 0;
      } else {
         // findTarget overwrites m_links[0], so the current target is saved and put back.
         Actor attackTarget = this.m_links[0];
         int alertSize = this.findTarget(2);
         this.m_links[0] = attackTarget;
         // The alert shows only when bit 2 of the findTarget result is set. It is placed 80 px
         // beyond the facing edge, at mid height.
         if((alertSize & 2) != 0) {
            int alertX = this.m_phyRect[0] - 20480;
            int alertY = this.midY();
            if(this.IsFaceToRight()) {
               alertX = this.m_phyRect[2] + 20480;
            }

            GameUtil.hintActive = true;
            // The hint entity is created once and reused on later calls.
            if(this.attachedEntity == null) {
               this.attachedEntity = cEntity.Hint_OnActorCreate(0, 0, 0);
            }

            this.attachedEntity.setActive();
            this.attachedEntity.setXY(alertX, alertY);
            this.attachedEntity.SetAnim(55, -1);
            result = 2;
         } else {
            result = 0;
         }
      }

      return result;
   }

   private void resetAttackParams() {
      this.m_data[31] = 25;
      this.m_data[30] = 0;
      this.m_data[33] = 7680;
      this.m_data[34] = 7680;
      this.m_data[35] = 215;
      this.m_data[32] = 25;
      this.m_data[36] = 5376;
      this.applyLockFlag(8);
   }

   // Picks the nearest valid target for the current attack mode and shows the aim marker for mode 3.
   private void updateTargetLink() {
      boolean canAim = false;
      boolean candidate;
      if(this.aimMode == 1 && (this.m_state == 1 || this.m_subState == 218) && this.m_subState != 74) {
         canAim = true;
      } else {
         switch(this.attackMode) {
         case 1:
         case 2:
            if(this.m_subState == 0 || this.m_subState == 12 || this.m_subState == 15 || this.m_subState == 1 || this.m_subState == 2 || this.m_subState == 3 || this.m_subState == 4 || this.m_subState == 18 || this.m_subState == 19 || this.m_subState == 224 || this.m_subState == 78 || this.m_subState == 81 || this.m_subState == 137 || this.m_subState == 229) {
               canAim = true;
            }
            break;
         case 3:
            if(this.m_subState == 0 || this.m_subState == 12 || this.m_subState == 15 || this.m_subState == 2 || this.m_subState == 3 || this.m_subState == 4 || this.m_subState == 18 || this.m_subState == 73) {
               canAim = true;
            }
         }
      }

      // Outside an aiming state the marker is hidden, except while in a substate listed for the
      // current attack mode.
      if(!canAim) {
         if(this.aiHelper != null && this.aiHelper.isActive()) {
            if(this.attackMode == 3) {
               candidate = this.m_subState != 73;
            } else if(this.attackMode == 2) {
               candidate = this.m_subState != 83 && this.m_subState != 84 && this.m_subState != 85 && this.m_subState != 86;
            } else if(this.attackMode == 1) {
               candidate = this.m_subState != 77 && this.m_subState != 78 && this.m_subState != 79 && this.m_subState != 80 && this.m_subState != 81 && this.m_subState != 82 && this.m_subState != 136 && this.m_subState != 137 && this.m_subState != 138;
            } else {
               candidate = true;
            }

            if(candidate) {
               this.aiHelper.sendMessage(2006, -1, (Object)null);
               this.aiHelper.setDeactive();
            }
         }
      } else {
         int bestDistance = ViewConstants.TARGET_SEARCH_RANGE;
         // Cleared first so a target that is out of range or no longer valid is dropped.
         this.m_links[0] = null;

         int index;
         for(index = 0; index < Actor.s_actorDrawListIndex; ++index) {
            if(this.attackMode == 3) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate = actor.m_type == 16 && actor.m_params[7] == 19 && ((cEntity)actor).m_subState == 1 && actor.isActive();
            } else {
               candidate = false;
            }

            if(this.attackMode == 2) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate |= actor.m_type == 16 && (actor.m_params[7] == 9 || actor.m_params[7] == 11) && ((cEntity)actor).m_subState == 1;
            }

            if(this.attackMode == 1) {
               Actor actor = Actor.s_actorDrawList[index];
               candidate |= actor.m_type == 11 && actor.hasExFlag(4) && ((cEntity)actor).m_subState != 8;
            }

            if(candidate) {
               // Only aimMode 0 takes targets from the draw list.
               if(this.isAttackTarget(Actor.s_actorDrawList[index]) && this.aimMode == 0) {
                  cEntity entity = (cEntity)Actor.s_actorDrawList[index];
                  int targetX = cEntity.midX(entity.m_phyRect);
                  int targetY = cEntity.midY(entity.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = Actor.s_actorDrawList[index];
                     bestDistance = distance;
                  }
               }
            }
         }

         if(this.m_links[0] == null && this.attackMode == 2) {
            for(index = 0; index < Actor.s_actorDrawListIndex; ++index) {
               if(this.attackMode == 2 && Actor.s_actorDrawList[index].m_type == 20 && this.isAttackTarget(Actor.s_actorDrawList[index])) {
                  cEntity entity = (cEntity)Actor.s_actorDrawList[index];
                  int targetX = cEntity.midX(entity.m_phyRect);
                  int targetY = cEntity.midY(entity.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = Actor.s_actorDrawList[index];
                     bestDistance = distance;
                  }
               }
            }
         }

         // The fallback lists are searched only when the draw list gave nothing.
         if(this.m_links[0] == null && (this.attackMode == 3 || this.attackMode == 1 || this.aimMode == 1)) {
            // These arrays end at the first null entry, so they must keep a null after the last
            // live actor.
            for(index = 0; Actor.s_active_enemys[index] != null; ++index) {
               cEntity enemy = (cEntity)Actor.s_active_enemys[index];
               if(!this.IsEnemyKilled() && Actor.IsRectCrossing(enemy.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(enemy)) {
                  int targetX = cEntity.midX(enemy.m_phyRect);
                  int targetY = cEntity.midY(enemy.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = enemy;
                     bestDistance = distance;
                  }
               }
            }

            for(index = 0; Actor.s_active_wlofs[index] != null; ++index) {
               cEntity wolf = (cEntity)Actor.s_active_wlofs[index];
               if(!(this.getBlood() <= 0) && Actor.IsRectCrossing(wolf.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(wolf)) {
                  int targetX = cEntity.midX(wolf.m_phyRect);
                  int targetY = cEntity.midY(wolf.m_phyRect);
                  int selfX = cEntity.midX(this.m_phyRect);
                  int selfY = this.m_phyRect[1];
                  int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                  if(distance < bestDistance) {
                     this.m_links[0] = wolf;
                     bestDistance = distance;
                  }
               }
            }

            if(GameUtil.isFlagSet(131072) && cEntity.m_bossStage == 0 && this.attackMode == 3) {
               for(index = 0; Actor.s_active_bullet[index] != null; ++index) {
                  cEntity bullet = (cEntity)Actor.s_active_bullet[index];
                  if(bullet.m_params[6] == 6 && bullet.m_subState == 1 && Actor.IsRectCrossing(bullet.m_phyRect, cEntity.s_CameraRectFixed) && this.isAttackTarget(bullet)) {
                     int targetX = cEntity.midX(bullet.m_phyRect);
                     int targetY = cEntity.midY(bullet.m_phyRect);
                     int selfX = cEntity.midX(this.m_phyRect);
                     int selfY = this.m_phyRect[1];
                     int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                     if(distance < bestDistance) {
                        this.m_links[0] = bullet;
                        bestDistance = distance;
                     }
                  }
               }

               if(this.m_links[0] == null && cEntity.s_charlesLee != null && (cEntity.s_charlesLee.m_subState == 4 || cEntity.s_charlesLee.m_subState == 3)) {
                  candidate = Actor.IsRectCrossing(cEntity.s_charlesLee.m_phyRect, cEntity.s_CameraRectFixed);
                  if(candidate && this.isAttackTarget(cEntity.s_charlesLee)) {
                     int targetX = cEntity.midX(cEntity.s_charlesLee.m_phyRect);
                     int targetY = cEntity.midY(cEntity.s_charlesLee.m_phyRect);
                     int selfX = cEntity.midX(this.m_phyRect);
                     int selfY = this.m_phyRect[1];
                     int distance = Actor.fastDistance(targetX, targetY, selfX, selfY);
                     if(distance < bestDistance) {
                        this.m_links[0] = cEntity.s_charlesLee;
                     }
                  }
               }
            }
         }

         // The marker is created once, then reactivated and sent the target on each call.
         if(this.m_links[0] != null && this.attackMode == 3) {
            if(this.aiHelper == null) {
               this.aiHelper = this.CreateSimpleAIActor(102, 15, 23);
               this.aiHelper.AddFlag(12);
               this.aiHelper.setZorder(220);
            }

            this.aiHelper.setActive();
            this.aiHelper.sendMessage(2006, -1, this.m_links[0]);
         } else if(this.aiHelper != null) {
            this.aiHelper.setDeactive();
         }
      }
   }
}
